/*
 * Edit mode for the on-screen controls. While the overlay is shown, touches drag buttons of type
 * 3, 4 or 8 in 5-pixel steps, and linked buttons and the analog stick area move along with them.
 * toggle stores the landscape positions in the preferences as "type,value,left,top," groups, and
 * restoreLayout parses these groups and moves the matching buttons back. The shown flag is static,
 * so every overlay instance shares it.
 */
package com.alroria.input;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.alroria.emulator.MainActivity;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class TouchOverlay {
    /**
     * Static, so one flag is shared by all instances until resetShown clears it.
     */
    private static boolean shown = false;
    protected MainActivity activity = null;
    /**
     * The button being dragged, or null between gestures.
     */
    private InputButton selected = null;
    /**
     * Touch position at the start of the drag.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * The dragged button's left and top at the start of the drag.
     */
    private int startX = 0;
    private int startY = 0;
    /**
     * Last applied offset from startX and startY, kept in multiples of 5.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    public static void resetShown() {
        shown = false;
    }

    public static boolean isShown() {
        return shown;
    }

    // shows or hides the overlay; hiding it in landscape saves the layout that restoreLayout reads
    public final void toggle() {
        shown = !shown;
        if (!shown && activity.getMainHelper().getScreenOrientation() == 2) {
            StringBuilder layout = new StringBuilder();
            // Example: a type 3 button with value 7 at left 40 and top 60 adds "3,7,40,60,"; the
            // trailing comma yields no empty token when the string is read back.
            for (InputButton button : activity.getInputHandler().getButtons())
                layout.append(button.getType()).append(',').append(button.getValue()).append(',')
                        .append(button.getLeft()).append(',').append(button.getTop()).append(',');
            activity.getPrefsHelper().setLayout(layout.toString());
        }
        activity.getInputView().invalidate();
    }

    /**
     * Fills editable areas with a faint white at alpha 30: type 3 always, type 2 only under
     * controller type 1, and type 8 under any other controller type. Buttons without a rect are
     * skipped.
     */
    public final void drawButtons(Canvas canvas) {
        ArrayList<InputButton> buttons = activity.getInputHandler().getButtons();

        Paint paint = new Paint();
        paint.setARGB(30, 255, 255, 255);
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < buttons.size(); i++) {
            InputButton button = buttons.get(i);
            Rect rect = button.getRect();

            if (rect == null) continue;
            if (button.getType() == 3)
                canvas.drawRect(rect, paint);
            else if ((activity.getPrefsHelper().getControllerType() == 1) && (button.getType() == 2))
                canvas.drawRect(rect, paint);
            else if ((activity.getPrefsHelper().getControllerType() != 1) && (button.getType() == 8))
                canvas.drawRect(rect, paint);
        }
    }

    public final void onTouch(MotionEvent event) {
        ArrayList<InputButton> buttons;
        // The action is compared unmasked and getX and getY read the first pointer, so only one
        // finger drives the edit.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The end of a gesture drops the selection and resets the offsets, so the next drag starts
        // fresh.
        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            selected = null;
            activity.getInputView().invalidate();
            downX = 0;
            downY = 0;
            offsetX = 0;
            offsetY = 0;
        } else {
            if (selected == null) {

                buttons = activity.getInputHandler().getButtons();

                for (int i = 0; i < buttons.size(); i++) {
                    InputButton button = buttons.get(i);
                    // The first button in list order that contains the touch and is of type 3, 4
                    // or 8 is picked, and the method returns so this event does not move it.
                    if (button.getRect().contains(x, y) && ((button.getType() == 3) ||
                            (button.getType() == 4) ||
                            (button.getType() == 8))) {
                        startX = button.getLeft();
                        startY = button.getTop();
                        downX = x;
                        downY = y;
                        selected = button;
                        return;
                    }
                }
            } else {
                // An axis changes only once the raw offset differs from the last applied one by
                // more than 5, and it is then rounded toward zero to a multiple of 5. Example:
                // down at x 100 with last offset 0, a move to 107 gives 7, rounded to 5; a move to
                // 109 then differs by 4 and that axis keeps 5.
                int offsetX = (Math.abs(x - downX - this.offsetX) > 5 ? x - downX : 0);
                offsetX = (offsetX / 5) * 5;
                int offsetY = (Math.abs(y - downY - this.offsetY) > 5 ? y - downY : 0);
                offsetY = (offsetY / 5) * 5;

                if ((offsetX != 0) || (offsetY != 0)) {
                    // An axis that did not pass its threshold keeps its previous offset.
                    this.offsetX = ((offsetX != 0) ? offsetX : this.offsetX);
                    this.offsetY = ((offsetY != 0) ? offsetY : this.offsetY);
                    selected.moveTo(this.offsetX + startX, this.offsetY + startY);

                    buttons = activity.getInputHandler().getButtons();

                    // Dragging a type 3 button also moves the first type 5 button with the same
                    // value.
                    if (selected.getType() == 3) {
                        for (int i = 0; i < buttons.size(); i++) {
                            InputButton button = buttons.get(i);
                            if ((button.getType() == 5) && (button.getValue() == selected.getValue())) {
                                button.moveTo(selected.getLeft(), selected.getTop());
                                break;
                            }
                        }
                    } else if ((selected.getType() == 4) || (selected.getType() == 8)) {
                        for (int i = 0; i < buttons.size(); i++) {
                            InputButton button = buttons.get(i);
                            if ((button.getType() == 2) ||
                                    (button.getType() == 4) ||
                                    (button.getType() == 8))
                                button.moveTo(selected.getLeft(), selected.getTop());

                            if (button.getType() == 8)
                                activity.getInputHandler().getAnalogStick().setArea(selected.getRect());
                        }
                    }

                    // Bounds are refreshed after the moves, before the view redraws.
                    activity.getInputView().refreshBounds();
                    activity.getInputView().invalidate();
                }
            }
        }
    }

    public final void setActivity(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Runs only in orientation 2. A saved layout whose token count is not a multiple of four
     * throws NoSuchElementException, and a non-numeric token throws NumberFormatException.
     */
    public final void restoreLayout() {

        if (activity.getMainHelper().getScreenOrientation() == 2) {
            ArrayList<InputButton> buttons = activity.getInputHandler().getButtons();
            String part = activity.getPrefsHelper().getLayout();

            if (part != null) {
                StringTokenizer tokenizer = new StringTokenizer(part, ",", false);
                while (tokenizer.hasMoreTokens()) {
                    // Every button whose type and value both match is moved, so duplicate pairs
                    // all move, and the last matching group in the string wins.
                    int kind = Integer.parseInt(tokenizer.nextToken());
                    int id = Integer.parseInt(tokenizer.nextToken());
                    int x = Integer.parseInt(tokenizer.nextToken());
                    int y = Integer.parseInt(tokenizer.nextToken());
                    for (int i = 0; i < buttons.size(); i++) {
                        InputButton button = buttons.get(i);
                        if ((button.getType() == kind) && (button.getValue() == id)) {
                            button.moveTo(x, y);
                            // A type 8 button also carries the analog stick area with it.
                            if (kind == 8)
                                activity.getInputHandler().getAnalogStick().setArea(button.getRect());
                        }
                    }
                }
            }
            // Bounds are refreshed even when no layout was saved.
            activity.getInputView().refreshBounds();
        }
    }
} // end class
