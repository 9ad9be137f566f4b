/*
 * Writes the app id and channel id to the SDK's store, each put committed at once.
 */
package com.fenreren;

import android.content.Context;

/**
 * Keeps the app id and the channel id in the SDK's store.
 */
final class AppIdStore {
	private AppIdStore() {
	}

	static void saveAppId(Context context, String appId) {
		Preferences.getPreferences(context).putString("app_id", appId);
	}

	static void saveChannelId(Context context, String channelId) {
		Preferences.getPreferences(context).putString("channel_id", channelId);
	}
}
