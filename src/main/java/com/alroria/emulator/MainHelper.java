/*
 * Gives the game screen the current configuration's orientation, read from the activity's
 * resources on each call.
 */
package com.alroria.emulator;

public class MainHelper {
    private final MainActivity activity;

    public MainHelper(MainActivity activity) {
        this.activity = activity;
    }

    /** The configuration's orientation: 1 portrait, 2 landscape. */
    public int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }
} // end class
