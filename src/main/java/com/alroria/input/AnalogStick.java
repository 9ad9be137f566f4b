/*
 * Turns touches inside a rectangular area into joystick input. onTouchEvent follows one pointer
 * and scales its position to the -1..1 range on each axis around the area's centre. It derives an
 * angle and magnitude, sends analog values to Emulator, and sets or clears the direction bits 1,
 * 4, 0x10 and 0x40 of the state it is given before returning it. Which sectors map to which bits
 * depends on the stick-ways preference and on whether MAME is active. updateKnobRect and draw
 * place and paint the knob or a direction image; init must run before draw, and setArea before any
 * touch, because the centre, min and max points come from it.
 */
package com.alroria.input;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.alroria.emulator.Emulator;
import com.alroria.emulator.MainActivity;
import com.alroria.emulator.R;

public final class AnalogStick {
    /**
     * These drawables are static, so every stick shares them and init loads them only once.
     */
    static BitmapDrawable knobDrawable = null;
    static BitmapDrawable ringDrawable = null;
    static BitmapDrawable[] directionDrawables = null;
    float PI = 3.1415927f;
    Rect areaRect = new Rect();
    Rect knobRect = new Rect();
    Point touchPoint = new Point();
    Point centerPoint = new Point();
    Point minPoint = new Point();
    Point maxPoint = new Point();
    /**
     * Smallest magnitude that counts as a direction; each touch event overwrites it from the
     * preferences.
     */
    float deadZone = 0.1f;
    /**
     * -1 means no pointer is driving the stick.
     */
    int pointerId = -1;
    /**
     * Normalized position at the last knob redraw, compared with the current one to decide on the
     * next redraw.
     */
    float lastX;
    float lastY;
    float normX;
    float normY;
    /**
     * Degrees in 0..360: 0 below the centre, 90 to the right, 180 above and 270 to the left, in
     * screen coordinates.
     */
    float angle;
    float magnitude;
    int knobWidth;
    int knobHeight;
    protected MainActivity activity = null;

    /**
     * Places the knob, which is knobWidth by knobHeight, so that it stays inside the area.
     * Example: with an area from x 100 to 300 and knobWidth 124, point.x 290 gives min(300 - 124,
     * max(100, 290 - 62)) = min(176, 228) = 176, so the knob's right edge sits at 300.
     */
    private void updateKnobRect(Point point) {
        int type = activity.getPrefsHelper().getStickWays();
        boolean inMame = Emulator.isInMAME();

        // A two-way stick in MAME only slides horizontally and stays vertically centred.
        if (type == 2 && inMame) {
            knobRect.left = Math.min(maxPoint.x - knobWidth, Math.max(minPoint.x, point.x - knobWidth / 2));
            knobRect.top = centerPoint.y - knobHeight / 2;
        } else if (type == 4 || !inMame) {
            if (activity.getInputHandler().getJoystickState() == 5 || activity.getInputHandler().getJoystickState() == 4) {
                knobRect.left = Math.min(maxPoint.x - knobWidth, Math.max(minPoint.x, point.x - knobWidth / 2));
                knobRect.top = centerPoint.y - knobHeight / 2;
            } else {
                knobRect.left = centerPoint.x - knobWidth / 2;
                knobRect.top = Math.min(maxPoint.y - knobHeight, Math.max(minPoint.y, point.y - knobHeight / 2));
            }
        } else {
            knobRect.left = Math.min(maxPoint.x - knobWidth, Math.max(minPoint.x, point.x - knobWidth / 2));
            knobRect.top = Math.min(maxPoint.y - knobHeight, Math.max(minPoint.y, point.y - knobHeight / 2));
        }

        // Right and bottom are rebuilt from left and top, so the size never changes here.
        knobRect.right = knobRect.left + knobWidth;
        knobRect.bottom = knobRect.top + knobHeight;
    }

    /**
     * Returns the given state with only bits 1, 4, 0x10 and 0x40 changed; 1 is for a touch above
     * the centre, 4 left, 0x10 below and 0x40 right, with diagonals setting two bits.
     */
    public final int onTouchEvent(MotionEvent event, int state) {
        int actionPointerId, id;
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        // The pointer index comes from bits 8-15 of the action value.
        int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        try {
            actionPointerId = event.getPointerId(actionIndex);
        } catch (Error e) {
            // If getPointerId throws an Error, the id is taken from the raw action bits instead.
            actionPointerId = (event.getAction() & 8) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        }

        // A full release, a cancel, or lifting the tracked pointer resets the stick to its centre.
        if (action == MotionEvent.ACTION_UP ||
                (action == MotionEvent.ACTION_POINTER_UP && actionPointerId == pointerId) ||
                (action == MotionEvent.ACTION_CANCEL)) {
            touchPoint.x = centerPoint.x;
            touchPoint.y = centerPoint.y;
            magnitude = 0;
            normY = 0;
            normX = 0;
            // -999 keeps the redraw check below passing in this same call, so the knob snaps back
            // to the centre at once.
            lastY = -999;
            lastX = -999;
            pointerId = -1;
        } else {
            // Any pointer that lands inside the area takes over the stick, and a later pointer in
            // this loop wins over an earlier one. The tracked pointer keeps steering even after it
            // leaves the area, with its position clamped to the edges.
            for (int i = 0; i < event.getPointerCount(); i++) {
                id = event.getPointerId(i);
                int x = (int) event.getX(i);
                int y = (int) event.getY(i);

                if (areaRect.contains(x, y))
                    pointerId = id;

                if (pointerId == id) {
                    touchPoint.x = x;
                    touchPoint.y = y;

                    // keep the touch point inside the stick area
                    if (touchPoint.x > maxPoint.x)
                        touchPoint.x = maxPoint.x;
                    if (touchPoint.x < minPoint.x)
                        touchPoint.x = minPoint.x;
                    if (touchPoint.y > maxPoint.y)
                        touchPoint.y = maxPoint.y;
                    if (touchPoint.y < minPoint.y)
                        touchPoint.y = minPoint.y;

                    // Each side of the centre is scaled on its own. Example: for an area from 100
                    // to 300 with centre 200, x 250 gives 50 / 100 = 0.5 and x 150 gives (150 -
                    // 100) / 100 - 1 = -0.5.
                    if (touchPoint.x == centerPoint.x)
                        normX = 0.0f;
                    else if (touchPoint.x >= centerPoint.x)
                        normX = (float) (touchPoint.x - centerPoint.x) / (maxPoint.x - centerPoint.x);
                    else
                        normX = (float) (touchPoint.x - minPoint.x) / (centerPoint.x - minPoint.x) - 1;

                    if (touchPoint.y == centerPoint.y)
                        normY = 0.0f;
                    else if (touchPoint.y >= centerPoint.y)
                        normY = (float) (touchPoint.y - centerPoint.y) / (maxPoint.y - centerPoint.y);
                    else
                        normY = (float) (touchPoint.y - minPoint.y) / (centerPoint.y - minPoint.y) - 1;

                    // When normX is 0 the float division yields plus or minus Infinity and atan
                    // gives 90 or -90 degrees, so straight vertical touches come out as 0 or 180.
                    // At the exact centre the result is NaN, but magnitude 0 stays under every
                    // dead zone. Example: normX 1 and normY 1 give 45 - 90 = -45, then abs gives
                    // 45.
                    angle = (float) Math.atan(normY / normX) * 180 / PI;
                    angle = angle - 90;

                    // Left-hand touches are shifted by a further half turn, so, for example, normX
                    // -1 and normY 0 give abs(-90 - 180) = 270.
                    if (normX < 0.0f)
                        angle = angle - 180;

                    angle = Math.abs(angle);
                    // Reaches up to about 1.414 in a corner, since each axis is scaled separately.
                    magnitude = (float) Math.sqrt(normX * normX + normY * normY);
                }
            }
        }

        // The preference values 0 to 5 map to these thresholds; any other value keeps the previous
        // dead zone, which starts at 0.1.
        switch (activity.getPrefsHelper().getDeadZone()) {
            case 0:
                deadZone = 0.01f;
                break;
            case 1:
                deadZone = 0.05f;
                break;
            case 2:
                deadZone = 0.10f;
                break;
            case 3:
                deadZone = 0.15f;
                break;
            case 4:
                deadZone = 0.20f;
                break;
            case 5:
                deadZone = 0.30f;
                break;
        }

        if (magnitude >= deadZone) {
            int type = activity.getPrefsHelper().getStickWays();
            boolean inMame = Emulator.isInMAME();

            // Controller type 2 sends no analog values; normY is negated so that a touch above the
            // centre is positive.
            if (activity.getPrefsHelper().getControllerType() != 2) {
                Emulator.setAnalogData(0, normX, normY * -1.0f);
            }

            float a = angle;
            // A two-way stick in MAME splits at 180: angles below it, including straight down, set
            // 0x40, and 180 or more sets 4.
            if (type == 2 && inMame) {
                if (a < 180.0f) {
                    state = state | 0x40;
                    state = state & ~1;
                    state = state & ~0x10;
                    state = state & ~4;
                } else if (a >= 180.0f) {
                    state = state | 4;
                    state = state & ~1;
                    state = state & ~0x10;
                    state = state & ~0x40;
                }
            } else if (type != 4 && inMame) {
                if ((a >= 330.0f) || (a < 30.0f)) {
                    state = state | 0x10;
                    state = state & ~1;
                    state = state & ~4;
                    state = state & ~0x40;
                } else if ((a >= 30.0f) && (a < 60.0f)) {
                    state = state | 0x10;
                    state = state | 0x40;
                    state = state & ~1;
                    state = state & ~4;
                } else if ((a >= 60.0f) && (a < 120.0f)) {
                    state = state | 0x40;
                    state = state & ~1;
                    state = state & ~0x10;
                    state = state & ~4;
                } else if ((a >= 120.0f) && (a < 150.0f)) {
                    state = state | 0x40;
                    state = state | 1;
                    state = state & ~0x10;
                    state = state & ~4;
                } else if ((a >= 150.0f) && (a < 210.0f)) {
                    state = state | 1;
                    state = state & ~0x10;
                    state = state & ~4;
                    state = state & ~0x40;
                } else if ((a >= 210.0f) && (a < 240.0f)) {
                    state = state | 1;
                    state = state | 4;
                    state = state & ~0x10;
                    state = state & ~0x40;
                } else if ((a >= 240.0f) && (a < 300.0f)) {
                    state = state | 4;
                    state = state & ~1;
                    state = state & ~0x10;
                    state = state & ~0x40;
                } else if ((a >= 300.0f) && (a < 330.0f)) {
                    state = state | 4;
                    state = state | 0x10;
                    state = state & ~1;
                    state = state & ~0x40;
                }
            } else {
                // A four-way stick in MAME, or any stick outside MAME, uses four 90-degree sectors
                // centred on 0, 90, 180 and 270.
                if ((a >= 315.0f) || (a < 45.0f)) {
                    state = state | 0x10;
                    state = state & ~1;
                    state = state & ~4;
                    state = state & ~0x40;
                } else if ((a >= 45.0f) && (a < 135.0f)) {
                    state = state | 0x40;
                    state = state & ~1;
                    state = state & ~0x10;
                    state = state & ~4;
                } else if ((a >= 135.0f) && (a < 225.0f)) {
                    state = state | 1;
                    state = state & ~0x10;
                    state = state & ~4;
                    state = state & ~0x40;
                } else if ((a >= 225.0f) && (a < 315.0f)) {
                    state = state | 4;
                    state = state & ~1;
                    state = state & ~0x10;
                    state = state & ~0x40;
                }
            }
        } else {
            Emulator.setAnalogData(0, 0.0f, 0.0f);
            state = state & ~1;
            state = state & ~0x10;
            state = state & ~4;
            state = state & ~0x40;
        }

        // The knob redraws only once either axis has moved at least this far since the last
        // redraw, and only while the knob-moving preference is on; when that preference is off,
        // lastX and lastY are never updated.
        double threshold;
        if (activity.getPrefsHelper().isKnobFine())
            threshold = 0.01;
        else
            threshold = 0.08;

        if (((Math.abs(lastX - normX) >= threshold) || (Math.abs(lastY - normY) >= threshold)) && activity.getPrefsHelper().isKnobMoving()) {
            lastX = normX;
            lastY = normY;

            // Inside the dead zone the knob is drawn at the centre rather than under the finger.
            if (magnitude >= deadZone)
                updateKnobRect(touchPoint);
            else
                updateKnobRect(centerPoint);


            // Only controller type 4 draws the knob, so only it is invalidated. Debug mode redraws
            // the whole view so the debug text refreshes too.
            if (activity.getPrefsHelper().getControllerType() == 4) {
                if (Emulator.isDebug())
                    activity.getInputView().invalidate();
                else
                    activity.getInputView().invalidate(areaRect);
            }
        }

        return state;
    }

    /**
     * Type 4 draws the ring, in orientation 2 only, and then the knob. Types 2 and 3 draw one of
     * nine direction images, indexed by the joystick state, which must therefore be 0 to 8.
     */
    public final void draw(Canvas canvas) {
        if (activity.getPrefsHelper().getControllerType() == 4) {
            if (activity.getMainHelper().getScreenOrientation() == 2) {
                ringDrawable.setBounds(areaRect);
                ringDrawable.setAlpha(activity.getInputHandler().getButtonAlpha());
                ringDrawable.draw(canvas);
            }

            knobDrawable.setBounds(knobRect);
            knobDrawable.setAlpha(activity.getInputHandler().getButtonAlpha());
            knobDrawable.draw(canvas);
        } else if ((activity.getPrefsHelper().getControllerType() == 3) || (activity.getPrefsHelper().getControllerType() == 2)) {
            // init must already have filled directionDrawables.
            directionDrawables[activity.getInputHandler().getJoystickState()].setBounds(areaRect);
            directionDrawables[activity.getInputHandler().getJoystickState()].setAlpha(activity.getInputHandler().getButtonAlpha());
            directionDrawables[activity.getInputHandler().getJoystickState()].draw(canvas);
        }

        if (Emulator.isDebug()) {
            canvas.drawText("" +
                    touchPoint.x + "" +
                    touchPoint.y +
                    " state=" + activity.getInputHandler().getJoystickState() +
                    "" + normX +
                    "" + normY +
                    "" + angle +
                    "" + magnitude, 5, 50, Emulator.getDebugPaint());
        }
    }

    /**
     * Stores the given Rect itself, not a copy, and derives every reference point from it.
     */
    public final void setArea(Rect rect) {
        areaRect = rect;
        minPoint.x = areaRect.left;
        minPoint.y = areaRect.top;
        maxPoint.x = areaRect.right;
        maxPoint.y = areaRect.bottom;
        centerPoint.x = areaRect.centerX();
        centerPoint.y = areaRect.centerY();
        // The knob is 62 percent of the area on each side, truncated: a width of 200 gives 124.
        knobWidth = (int) ((areaRect.width()) * 0.62f);
        knobHeight = (int) ((areaRect.height()) * 0.62f);
        // The knob starts centred in the new area.
        updateKnobRect(centerPoint);
    }

    /**
     * Loads the shared drawables only if they are still null, so the first caller's resources
     * serve every later stick.
     */
    public final void init(MainActivity mainActivity) {
        this.activity = mainActivity;
        if (knobDrawable == null)
            knobDrawable = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.analog_knob);

        if (ringDrawable == null)
            ringDrawable = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.analog_ring);

        if (directionDrawables == null) {
            // Index meaning follows the image names: 0 ring, 1 bottom-left, 2 left, 3 bottom, 4
            // right, 5 bottom-right, 6 top-right, 7 top, 8 top-left.
            directionDrawables = new BitmapDrawable[9];
            directionDrawables[7] = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.main_joystick_circle_top_a);
            directionDrawables[6] = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.main_joystick_circle_topright_a);
            directionDrawables[8] = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.main_joystick_circle_topleft_a);
            directionDrawables[4] = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.main_joystick_circle_right_a);
            directionDrawables[0] = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.main_joystick_circle_ring_a);
            directionDrawables[5] = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.main_joystick_circle_bottomright_a);
            directionDrawables[2] = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.main_joystick_circle_left_a);
            directionDrawables[1] = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.main_joystick_circle_bottomleft_a);
            directionDrawables[3] = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.main_joystick_circle_bottom_a);
        }
    }
} // end class
