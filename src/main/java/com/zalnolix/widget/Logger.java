/*
 * Writes an error-level line to the Android log under one fixed tag.
 */
package com.zalnolix.widget;

import android.util.Log;

public class Logger {
	public static void error(String msg) {
		Log.e("PushAD", msg);
	}
}
