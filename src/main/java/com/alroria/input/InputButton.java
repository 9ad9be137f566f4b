/*
 * A plain holder for one control; only its rect can change, through moveTo, which offsets that
 * Rect in place.
 */
package com.alroria.input;

import android.graphics.Rect;

/**
 * One control of the game screen's layout: its type (2 the stick's touch area for the joystick
 * images, 3 a button's touch area, 4 the joystick image, 5 a button's image, 8 the analog
 * stick's area), its value (the button, 0 to 9) and its rect in the view.
 */
public final class InputButton {
    private final int type;
    private final int value;
    private final Rect rect;

    public InputButton(int type, int value, Rect rect) {
        this.type = type;
        this.value = value;
        // Kept as given, not copied, so whoever shares this Rect sees moves too; InputHandler
        // passes copies where entries must move apart.
        this.rect = rect;
    }

    public final int getType() {
        return type;
    }

    public final int getValue() {
        return value;
    }

    public final Rect getRect() {
        return rect;
    }

    public final int getLeft() {
        return rect.left;
    }

    public final int getTop() {
        return rect.top;
    }

    // moves the rect's top left to x, y, keeping its size
    public final void moveTo(int x, int y) {
        rect.offsetTo(x, y);
    }
} // end class
