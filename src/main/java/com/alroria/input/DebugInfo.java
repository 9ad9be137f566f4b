/*
 * A static line of text; debug display counts as on while it is non-null.
 */
package com.alroria.input;

/**
 * The line the game screen shows in debug mode.
 */
public final class DebugInfo {
    public static String message = null;

    public static boolean isEnabled() {
        return message != null;
    }
} // end class
