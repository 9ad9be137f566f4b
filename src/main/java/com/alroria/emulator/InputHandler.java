/*
 * Turns touches on the game view into the pad word the emulator core gets. setViewTransform must
 * run first: it maps the layout from the 320x240 frame to view pixels and rebuilds the control
 * list. Each touch then updates the stick's direction bits, recomputes button presses from all
 * pointers and sends the two ORed together, unless the layout editor has the touch.
 */
package com.alroria.emulator;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.alroria.input.AnalogStick;
import com.alroria.input.DebugInfo;
import com.alroria.input.InputButton;
import com.alroria.input.TouchOverlay;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the game screen's controls and turns touches into the pad state the core gets: the
 * stick's direction bits (UP 0x1, LEFT 0x4, DOWN 0x10, RIGHT 0x40) and a bit 0x100 << value for
 * each pressed button.
 */
public class InputHandler implements View.OnTouchListener {
    /** The frame the button layout is drawn in: the emulated picture. */
    private static final Rect SCREEN_BOUNDS = new Rect(0, 0, 320, 240);
    /**
     * A 96-pixel square at the frame's bottom left; setViewTransform maps it once and uses it for
     * all three stick entries.
     */
    private static final Rect STICK_AREA = new Rect(8, 128, 104, 224);
    /** The top left of each button, by value 0 to 9, in that frame. */
    private static final int[][] BUTTON_SPOTS = {{216, 168}, {248, 200}, {280, 168}, {248, 136},
            {0, 0}, {288, 0}, {0, 36}, {288, 36}, {176, 208}, {112, 208}};
    /**
     * Each button is a 32 by 32 square from its spot, so value 0 covers 216..248 across and
     * 168..200 down in the frame.
     */
    private static final int BUTTON_SIZE = 32;

    private final MainActivity activity;
    private final ArrayList<InputButton> buttons = new ArrayList<InputButton>();
    private final int[] buttonStates = new int[BUTTON_SPOTS.length];
    private final AnalogStick analogStick = new AnalogStick();
    private final TouchOverlay touchController = new TouchOverlay();
    private int directions = 0;

    public InputHandler(MainActivity activity) {
        this.activity = activity;
        analogStick.init(activity);
        touchController.setActivity(activity);
    }

    public ArrayList<InputButton> getButtons() {
        return buttons;
    }

    /** 0 centre, 1 down-left, 2 left, 3 down, 4 right, 5 down-right, 6 up-right, 7 up, 8 up-left. */
    public int getJoystickState() {
        boolean up = (directions & 0x1) != 0;
        boolean left = (directions & 0x4) != 0;
        boolean down = (directions & 0x10) != 0;
        boolean right = (directions & 0x40) != 0;
        // Down is tested first, so it wins over up; with down, left wins over right, and with up,
        // right wins over left. 0x41 (up and right) skips this line and gives 6.
        if (down) return left ? 1 : right ? 5 : 3;
        if (up) return right ? 6 : left ? 8 : 7;
        if (left) return 2;
        if (right) return 4;
        return 0;
    }

    public int getButtonAlpha() {
        return 200;
    }

    public AnalogStick getAnalogStick() {
        return analogStick;
    }

    /** One per button value, 1 while pressed. */
    public int[] getButtonStates() {
        // The live array, not a copy; onTouch zeroes and refills it on every event.
        return buttonStates;
    }

    public TouchOverlay getTouchController() {
        return touchController;
    }

    public Rect getScreenBounds() {
        return SCREEN_BOUNDS;
    }

    /** Lays the controls out in the view, where the frame is drawn at offset and scale. */
    public void setViewTransform(int offsetX, int offsetY, float scaleX, float scaleY) {
        buttons.clear();
        Rect stick = map(STICK_AREA, offsetX, offsetY, scaleX, scaleY);
        // Types 2 and 4 get copies while type 8 shares its Rect with the stick, so moving one
        // entry in place doesn't drag the others.
        buttons.add(new InputButton(2, 0, new Rect(stick)));
        buttons.add(new InputButton(4, 0, new Rect(stick)));
        buttons.add(new InputButton(8, 0, stick));
        for (int value = 0; value < BUTTON_SPOTS.length; value++) {
            int left = BUTTON_SPOTS[value][0];
            int top = BUTTON_SPOTS[value][1];
            // For example, offset 0, 0 and scale 2 turn value 0's square 216,168,248,200 into
            // 432,336,496,400.
            Rect rect = map(new Rect(left, top, left + BUTTON_SIZE, top + BUTTON_SIZE), offsetX, offsetY, scaleX, scaleY);
            buttons.add(new InputButton(3, value, rect));
            buttons.add(new InputButton(5, value, new Rect(rect)));
        }
        analogStick.setArea(stick);
        // Runs after the list is rebuilt, so it works on the new entries.
        touchController.restoreLayout();
    }

    private static Rect map(Rect rect, int offsetX, int offsetY, float scaleX, float scaleY) {
        // Each edge is truncated on its own: at scale 1.5 the stick's left 8 becomes 12 and its
        // right 104 becomes 156.
        return new Rect(offsetX + (int) (rect.left * scaleX), offsetY + (int) (rect.top * scaleY),
                offsetX + (int) (rect.right * scaleX), offsetY + (int) (rect.bottom * scaleY));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the layout is being edited, touches only move controls and no pad word is sent.
        if (TouchOverlay.isShown()) {
            touchController.onTouch(event);
            return true;
        }
        directions = analogStick.onTouchEvent(event, directions);

        int action = event.getActionMasked();
        // Presses are recomputed from the pointers now down, so lifting a finger, or an UP or
        // CANCEL, releases its button.
        Arrays.fill(buttonStates, 0);
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                // The lifting pointer is still in a POINTER_UP event, so it is skipped to release
                // its button now.
                if (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) continue;
                for (InputButton button : buttons) {
                    if (button.getType() == 3 && button.getRect().contains((int) event.getX(i), (int) event.getY(i)))
                        buttonStates[button.getValue()] = 1;
                }
            }
        }

        int pad = directions;
        for (int value = 0; value < buttonStates.length; value++) {
            // Button value v sets bit 8 + v, so directions 0x41 with button 1 held give 0x241.
            if (buttonStates[value] == 1) pad |= 0x100 << value;
        }
        Emulator.setPadData(0, pad);
        if (Emulator.isDebug()) DebugInfo.message = "pad 0x" + Integer.toHexString(pad);
        activity.getInputView().invalidate();
        // Returning true keeps the later events of the gesture coming to this listener.
        return true;
    }
} // end class
