/*
 * Stand-in for the push-ad SDK's ad manager. There is no ad server, so no ad image is loaded and
 * the app's icon stands in.
 */
package com.zalnolix.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.alroria.armwar.R;

public class NotificationAdManager {
	public static int notificationIcon = R.drawable.icon;
	public static boolean paused = true;

	public static Bitmap loadBitmap(Context context, String url) {
		return null;
	}
}
