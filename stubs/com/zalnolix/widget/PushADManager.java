/*
 * Stand-in for the push-ad SDK's entry point, which fetches ads from the push-ad service (an ad
 * service, not rebuilt here). It serves no ad of its own: getPushAD posts the ad stored on the
 * device, if any.
 */
package com.zalnolix.widget;

import android.content.Context;

public class PushADManager {
	private static Context context;
	static String customService;
	static String customReceiver;

	public static void init(Context ctx, String appId, String channelId) {
		context = ctx.getApplicationContext();
	}

	/** Kept under "can", where NotificationHelper reads it; a blank name keeps the default. */
	public static void setCustomActivity(String name) {
		if (name != null && !name.trim().equals("")) PrefsStore.getInstance(context).putString("can", name);
	}

	public static void setCustomService(String name) {
		customService = name;
	}

	public static void setCustomReceiver(String name) {
		customReceiver = name;
	}

	public static void getPushAD(Context ctx) {
		NotificationHelper.getInstance(ctx).showPushAd(ctx);
	}
}
