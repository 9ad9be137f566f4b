/*
 * Robolectric tests of the game screen that drive it the way a user would: touches go through
 * InputView to InputHandler, and results are read from the pad word the emulator receives, from
 * the control list and from what a recording Canvas is asked to draw. Settings are changed by
 * writing the same preferences file PrefsHelper reads, so each test sees them on its next draw or
 * touch.
 */
package com.alroria.emulator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alroria.input.DebugInfo;
import com.alroria.input.InputButton;
import com.alroria.input.TouchOverlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    @Before
    public void setUp() {
        // Emulator and DebugInfo keep static state, so it is reset before each test; debug display
        // stays off while the message is null.
        Emulator.inMAME = true;
        Emulator.debug = false;
        DebugInfo.message = null;
    }

    private static MainActivity open(String orientation) {
        // Qualifiers are set before the activity is built, so "port" or "land" decides its layout.
        RuntimeEnvironment.setQualifiers(orientation);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void setPref(MainActivity activity, String key, Object value) {
        android.content.SharedPreferences.Editor editor = activity.getSharedPreferences("emulator", 0).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putInt(key, (Integer) value);
        editor.commit();
    }

    private static Rect find(MainActivity activity, int type, int value) {
        for (InputButton button : activity.getInputHandler().getButtons())
            if (button.getType() == type && button.getValue() == value) return button.getRect();
        return null;
    }

    private static void touch(MainActivity activity, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Dispatching through the view reaches InputHandler.onTouch through its touch listener, as
        // a real finger would.
        activity.getInputView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Touches the stick's centre and slides by dx, dy; returns the pad's direction bits. */
    private static int slide(MainActivity activity, int dx, int dy) {
        Rect stick = find(activity, 8, 0);
        // Every slide starts with a fresh DOWN at the stick's centre, so earlier slides don't
        // carry over.
        touch(activity, MotionEvent.ACTION_DOWN, stick.centerX(), stick.centerY());
        touch(activity, MotionEvent.ACTION_MOVE, stick.centerX() + dx, stick.centerY() + dy);
        // 0x55 keeps the four direction bits 0x1, 0x4, 0x10 and 0x40 and drops the button bits.
        return Emulator.padData & 0x55;
    }

    /** A canvas that notes the images drawn (by resource id), the texts and the outlines. */
    static class Recorder extends Canvas {
        final List<Integer> images = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        int outlines;

        Recorder() {
            super(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Records which resource each image came from instead of drawing it.
            images.add(shadowOf(bitmap).getCreatedFromResId());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawRect(Rect r, Paint paint) {
            // Counts the outline instead of drawing it.
            outlines++;
        }
    }

    /** Each button's image by value, normal and pressed. */
    private static final int[][] BUTTON_IMAGES = {{R.drawable.mainbutton_y, R.drawable.mainbutton_y_a},
            {R.drawable.mainbutton_a, R.drawable.mainbutton_a_a}, {R.drawable.mainbutton_b, R.drawable.mainbutton_b_a},
            {R.drawable.mainbutton_x, R.drawable.mainbutton_x_a}, {R.drawable.mainbutton_l1, R.drawable.mainbutton_l1_a},
            {R.drawable.mainbutton_r1, R.drawable.mainbutton_r1_a}, {R.drawable.mainbutton_l2, R.drawable.mainbutton_l2_a},
            {R.drawable.mainbutton_r2, R.drawable.mainbutton_r2_a}, {R.drawable.mainbutton_start, R.drawable.mainbutton_start_a},
            {R.drawable.mainbutton_select, R.drawable.mainbutton_select_a}};

    private static Recorder draw(MainActivity activity) {
        Recorder canvas = new Recorder();
        activity.getInputView().draw(canvas);
        return canvas;
    }

    @Test
    public void screenShowsTheControls() {
        MainActivity activity = open("port");
        // In portrait the view is exactly the 320x240 frame.
        assertEquals(320, activity.getInputView().getWidth());
        assertEquals(240, activity.getInputView().getHeight());
        List<Integer> images = draw(activity).images;
        assertTrue(images.contains(R.drawable.main_joystick_circle_ring_a));
        for (int[] button : BUTTON_IMAGES) assertTrue(images.contains(button[0]));

        // Controller type 4 replaces the joystick ring image with the analog knob.
        setPref(activity, "controller_type", 4);
        images = draw(activity).images;
        assertFalse(images.contains(R.drawable.main_joystick_circle_ring_a));
        assertTrue(images.contains(R.drawable.analog_knob));
    }

    @Test
    public void landscapeHidesButtonsBeyondTheGamesCount() {
        MainActivity activity = open("land");
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getInputView().getWidth());
        // With 2 buttons, the normal images of values 0, 1, 4 and 5 are not drawn and the other
        // six are.
        setPref(activity, "num_buttons", 2);
        List<Integer> images = draw(activity).images;
        for (int value = 0; value < 10; value++)
            assertEquals("button " + value, value != 0 && value != 1 && value != 4 && value != 5,
                    images.contains(BUTTON_IMAGES[value][0]));

        setPref(activity, "num_buttons", 6);
        // With Emulator.inMAME false, value 4 is hidden too, but entering layout editing with MENU
        // shows it again.
        Emulator.inMAME = false;
        assertFalse(draw(activity).images.contains(BUTTON_IMAGES[4][0]));

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        assertTrue(draw(activity).images.contains(BUTTON_IMAGES[4][0]));

        // Editing is still on here, and hiding touch controls in landscape removes the ring as
        // well.
        setPref(activity, "hide_touch_landscape", true);
        assertFalse(draw(activity).images.contains(R.drawable.main_joystick_circle_ring_a));
    }

    @Test
    public void stickGivesDirectionsAndJoystickState() {
        MainActivity activity = open("port");
        // A slide of 30 right and 25 up sets up and right, 0x41, which getJoystickState turns into
        // 6.
        assertEquals(0x41, slide(activity, 30, -25));
        assertEquals(6, activity.getInputHandler().getJoystickState());
        assertTrue(Emulator.analogX > 0 && Emulator.analogY > 0);
        touch(activity, MotionEvent.ACTION_UP, 0, 0);
        // UP clears both the directions and the buttons.
        assertEquals(0, Emulator.padData);
        assertEquals(0, activity.getInputHandler().getJoystickState());
    }

    @Test
    public void joystickStateFollowsEachDirection() {
        MainActivity activity = open("port");
        // Each row is dx, dy and the expected state; screen y grows downward, so positive dy is
        // down.
        int[][] slides = {{-30, 30, 1}, {-40, 0, 2}, {0, 40, 3}, {40, 0, 4}, {30, 30, 5}, {30, -30, 6},
                {0, -40, 7}, {-30, -30, 8}};
        for (int[] s : slides) {
            slide(activity, s[0], s[1]);
            assertEquals(s[2], activity.getInputHandler().getJoystickState());
        }
    }

    @Test
    public void stickWaysAndDeadZone() {
        MainActivity activity = open("port");
        // Each row is the ways setting, then the bits for the up-right slide 30,-25 and the
        // up-left slide -10,-40: 2-way keeps only the horizontal part, 4-way the larger axis,
        // 8-way both for the first slide but only up for the steeper second.
        int[][] expected = {{2, 0x40, 0x4}, {4, 0x40, 0x1}, {8, 0x41, 0x1}};
        for (int[] e : expected) {
            setPref(activity, "stick_ways", e[0]);
            assertEquals("up-right, " + e[0] + "-way", e[1], slide(activity, 30, -25));
            assertEquals("up-left, " + e[0] + "-way", e[2], slide(activity, -10, -40));
        }
        Emulator.inMAME = false;
        // Still 8-way from the loop's last row; with Emulator.inMAME false the up-left slide still
        // reads as up alone.
        assertEquals(0x1, slide(activity, -10, -40));

        setPref(activity, "dead_zone", 5);
        // A 10-pixel slide is inside dead zone 5 but outside dead zone 0.
        assertEquals(0, slide(activity, 10, 0));
        setPref(activity, "dead_zone", 0);
        assertEquals(0x40, slide(activity, 10, 0));
    }

    @Test
    public void buttonPressesAndReleases() {
        MainActivity activity = open("port");
        // Type 3 is the touch area; pressing its centre sets bit 0x100 << 1.
        Rect a = find(activity, 3, 1);
        touch(activity, MotionEvent.ACTION_DOWN, a.centerX(), a.centerY());
        assertEquals(0x100 << 1, Emulator.padData);
        List<Integer> images = draw(activity).images;
        // The pressed image replaces the normal one while the button is held.
        assertTrue(images.contains(R.drawable.mainbutton_a_a) && !images.contains(R.drawable.mainbutton_a));
        touch(activity, MotionEvent.ACTION_UP, a.centerX(), a.centerY());
        assertEquals(0, Emulator.padData);
        assertTrue(draw(activity).images.contains(R.drawable.mainbutton_a));
    }

    @Test
    public void editedLayoutIsSavedAndRestored() {
        MainActivity activity = open("land");
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        assertTrue(TouchOverlay.isShown());
        Rect a = new Rect(find(activity, 3, 1));
        touch(activity, MotionEvent.ACTION_DOWN, a.centerX(), a.centerY());
        touch(activity, MotionEvent.ACTION_MOVE, a.centerX() - 50, a.centerY() - 40);
        touch(activity, MotionEvent.ACTION_UP, a.centerX() - 50, a.centerY() - 40);
        // Touches while editing only move controls, so no pad bits appear.
        assertEquals(0, Emulator.padData);
        assertEquals(a.left - 50, find(activity, 3, 1).left);
        // The touch area and its image end up on the same rect, so they moved together.
        assertEquals(find(activity, 3, 1), find(activity, 5, 1));

        Rect stick = new Rect(find(activity, 8, 0));
        touch(activity, MotionEvent.ACTION_DOWN, stick.centerX(), stick.centerY());
        touch(activity, MotionEvent.ACTION_MOVE, stick.centerX() + 100, stick.centerY());
        touch(activity, MotionEvent.ACTION_UP, stick.centerX() + 100, stick.centerY());
        stick.offset(100, 0);
        // All three stick entries, types 2, 4 and 8, moved by the same 100 pixels.
        for (int type : new int[] {2, 4, 8}) assertEquals(stick, find(activity, type, 0));
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        assertFalse(TouchOverlay.isShown());
        // After editing ends, the stick works at its new place.
        assertEquals(0x40, slide(activity, 30, 0));

        // A fresh screen restores the saved layout: the button's image and area and the moved
        // stick.
        MainActivity next = open("land");
        assertEquals(a.left - 50, find(next, 5, 1).left);
        assertEquals(a.top - 40, find(next, 3, 1).top);
        assertEquals(stick, find(next, 8, 0));
        assertEquals(0x40, slide(next, 30, 0));
    }

    @Test
    public void debugViewShowsOutlinesMessageAndStickFigures() {
        MainActivity activity = open("port");
        setPref(activity, "controller_type", 4);
        Emulator.debug = true;
        // The slide leaves pad 0x41 and state 6, which the debug view prints.
        slide(activity, 30, -25);
        Recorder canvas = draw(activity);
        assertTrue(canvas.outlines >= 11);
        assertTrue(canvas.texts.contains("pad 0x41"));
        assertTrue(canvas.texts.stream().anyMatch(t -> t.contains("state=6")));
    }
}
