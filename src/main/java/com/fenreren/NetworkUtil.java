/*
 * Static helpers for the SDK: one reads a channel-scoped parameter from its store, the other names
 * the active network.
 */
package com.fenreren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkUtil {
	private NetworkUtil() {
	}

	/** The parameter stored on the device for the channel, or "" when there is none. */
	static String getLocalParam(Context context, String key, String channelId) {
		// For example, channel "7" and key "rate" make the key "param_7_rate".
		return Preferences.getPreferences(context).getString("param_" + channelId + "_" + key, "");
	}

	/** The active network's type name ("WIFI", "MOBILE" and so on), or "" with no network. */
	static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}
}
