/*
 * Wraps one private SharedPreferences file; getPreferences builds a new wrapper on every call,
 * while the platform hands back the same underlying preferences object per name.
 */
package com.fenreren;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own store on the device: the app id, the channel id, "ism" and the local parameters.
 */
public final class Preferences {
	private final SharedPreferences prefs;

	private Preferences(Context context) {
		prefs = context.getSharedPreferences("fenreren", Context.MODE_PRIVATE);
	}

	public static Preferences getPreferences(Context context) {
		return new Preferences(context);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	void putString(String key, String value) {
		// Package-private and committed synchronously, so only the SDK's own classes write.
		prefs.edit().putString(key, value).commit();
	}
}
