/*
 * Stand-in for the native emulator core (an arcade emulator, not rebuilt here). It keeps what
 * the core would report (a game running, the debug flag) and records what it is sent; no
 * picture is rendered.
 */
package com.alroria.emulator;

import android.graphics.Color;
import android.graphics.Paint;

public class Emulator {
    /** The package name the launcher checks. */
    public static String bbz;
    public static boolean inMAME = true;
    public static boolean debug = false;
    /** The last pad state and analog data the core was sent. */
    public static int padData;
    public static float analogX;
    public static float analogY;
    private static Paint debugPaint;

    public static boolean isInMAME() {
        return inMAME;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Paint getDebugPaint() {
        if (debugPaint == null) {
            debugPaint = new Paint();
            debugPaint.setColor(Color.WHITE);
            debugPaint.setTextSize(16.0f);
        }
        return debugPaint;
    }

    public static void setAnalogData(int stick, float x, float y) {
        analogX = x;
        analogY = y;
    }

    public static void setPadData(int pad, int data) {
        padData = data;
    }
}
