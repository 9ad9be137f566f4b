/*
 * Reads the game screen's settings from one private SharedPreferences file, each getter falling
 * back to its default when the key is unset; only the layout is written back here.
 */
package com.alroria.emulator;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game screen's settings; the defaults show the whole screen.
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("emulator", Context.MODE_PRIVATE);
    }

    /** 1 the joystick images; 2 and 3 the stick shown as direction images; 4 the stick with ring and knob. */
    public int getControllerType() {
        return prefs.getInt("controller_type", 1);
    }

    /** The stick's ways: 2, 4, else 8. */
    public int getStickWays() {
        // With 2 ways only left or right come out, with 4 the stronger axis wins.
        return prefs.getInt("stick_ways", 8);
    }

    /** The stick's dead zone, a step from 0 to 5. */
    public int getDeadZone() {
        // At 0 a 10-pixel slide already gives a direction; at 5 it gives none.
        return prefs.getInt("dead_zone", 2);
    }

    /** Whether the knob follows fine moves. */
    public boolean isKnobFine() {
        return prefs.getBoolean("fine_knob", false);
    }

    /** Whether the knob moves with the touch. */
    public boolean isKnobMoving() {
        return prefs.getBoolean("move_knob", true);
    }

    /** The saved landscape layout, "kind,id,x,y" repeated and comma separated, or null. */
    public String getLayout() {
        return prefs.getString("layout", null);
    }

    public void setLayout(String layout) {
        // commit writes synchronously, so a screen opened right after sees the saved layout.
        prefs.edit().putString("layout", layout).commit();
    }

    /** How many buttons the game uses; landscape hides the others. */
    public int getNumButtons() {
        return prefs.getInt("num_buttons", 6);
    }

    public boolean isTouchHiddenInLandscape() {
        return prefs.getBoolean("hide_touch_landscape", false);
    }
} // end class
