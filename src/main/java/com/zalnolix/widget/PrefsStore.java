/*
 * Wraps one private SharedPreferences file; getInstance makes a new wrapper per call and putString
 * commits before returning.
 */
package com.zalnolix.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push-ad store on the device: the stored ad and the custom class names.
 */
public class PrefsStore {
	private final SharedPreferences prefs;

	private PrefsStore(Context context) {
		prefs = context.getSharedPreferences("zalnolix", Context.MODE_PRIVATE);
	}

	public static PrefsStore getInstance(Context context) {
		return new PrefsStore(context);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit blocks until written, so a read right after sees the value.
		prefs.edit().putString(key, value).commit();
	}
}
