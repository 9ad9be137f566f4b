/*
 * Builds and posts a status-bar notification for an ad whose fields are stored in PrefsStore.
 * showPushAd reads those fields, builds the Intent to open when tapped, and calls
 * showNotification. showNotification creates the Notification and its PendingIntent, then inflates
 * the content view. setNotificationImage searches the inflated layout for an ImageView, sets the
 * ad icon on it, and posts the notification.
 */
package com.zalnolix.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NotificationHelper {
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * Created on the first getInstance call and reused afterwards; the constructor ignores its
	 * Context, so later contexts have no effect on the instance.
	 */
	private static NotificationHelper instance;

	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}

	private NotificationHelper(Context context) {
	}

	// Puts the ad icon into the first ImageView found in the notification
	// layout (descending into the first nested ViewGroup) and posts it.
	private static boolean setNotificationImage(final Context context,
			ViewGroup layout, final int NOTIFICATION_ID, final String iconUrl,
			final NotificationManager notificationManager,
			final Notification notification) {
		// Depth-first, but the first ViewGroup child ends the loop by returning its recursion, so
		// siblings after it are never examined; false when no ImageView is reached.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ImageView) {
				Bitmap bitmap;
				// A cached file is decoded first; on decode failure, or when no cache exists and a
				// native ad is present, the bundled default icon is used; otherwise the URL is
				// loaded, falling back to the default icon on null.
				String cachedPath = HashUtil.getCachedFilePath(context, iconUrl);
				if (cachedPath != null) {
					bitmap = BitmapFactory.decodeFile(cachedPath);
					if (bitmap == null) {
						bitmap = BitmapFactory
								.decodeResource(
										context.getResources(),
										NotificationAdManager.notificationIcon);
					}
				} else {
					if (NativeBridge.getNativeAd() != null) {
						bitmap = BitmapFactory
								.decodeResource(
										context.getResources(),
										NotificationAdManager.notificationIcon);
					} else {
						bitmap = NotificationAdManager.loadBitmap(
								context, iconUrl);
						if (bitmap == null) {
							bitmap = BitmapFactory
									.decodeResource(
											context.getResources(),
											NotificationAdManager.notificationIcon);
						}
					}
				}
				notification.contentView.setImageViewBitmap(
						((ImageView) layout.getChildAt(i)).getId(),
						bitmap);
				// The only place the notification is posted, so it is never shown if the search
				// finds no ImageView.
				notificationManager.notify(NOTIFICATION_ID,
						notification);
				return true;
			}
			if (layout.getChildAt(i) instanceof ViewGroup) {
				return setNotificationImage(context,
						(ViewGroup) layout.getChildAt(i), NOTIFICATION_ID, iconUrl,
						notificationManager, notification);
			}
		}
		return false;
	}

	public void showNotification(Context context, final int NOTIFICATION_ID,
			Intent intent, String tickerText, String clearable, String title, String url,
			int serviceOrActivity) {
		PrefsStore store = PrefsStore.getInstance(context);
		// "coin" holds a resource id as text; the default "0" selects
		// NotificationAdManager.notificationIcon, and a non-numeric value throws
		// NumberFormatException.
		int nIcon = Integer.parseInt(store.getString("coin", "0"));
		int notificationIcon = nIcon == 0 ? NotificationAdManager.notificationIcon
				: nIcon;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		notification = new Notification(notificationIcon, tickerText, when);
		PendingIntent contentIntent;
		// 1 starts a service, any other value an activity; FLAG_CANCEL_CURRENT with
		// NOTIFICATION_ID as request code replaces an earlier PendingIntent for the same id.
		if (serviceOrActivity == 1) {
			contentIntent = PendingIntent.getService(context, NOTIFICATION_ID,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
		}

		// "0" means the user may clear the notification
		if (clearable.equals("0")) {
			// Assignment, not OR, so only one of these flags is ever set.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		}
		notification.setLatestEventInfo(context, title, tickerText,
				contentIntent);

		// apply inflates the RemoteViews into real views so the ImageView id can be read; the cast
		// requires the root to be a ViewGroup.
		LinearLayout layout = new LinearLayout(context);
		setNotificationImage(context,
				(ViewGroup) notification.contentView.apply(context, layout),
				NOTIFICATION_ID, url, notificationManager, notification);
	}

	public void showPushAd(Context context) {
		Logger.error("getPushADFromNative");
		PrefsStore store = PrefsStore.getInstance(context);

		// A null default lets the check below detect any missing field and return without showing
		// anything.
		String no_icon_url = store.getString("icon_url", null);
		String no_ad_name = store.getString("ad_name", null);
		String no_ad_text = store.getString("ad_text", null);
		String no_app_url = store.getString("ad_url", null);
		String clearable = store.getString("clearable", null);
		final int no_id = Integer
				.parseInt(store.getString("ad_no_id", "0"));
		// Parsed from the same key as no_id, so the Intent extra matches the notification id.
		int NOTIFICATION_ID = Integer.parseInt(store.getString(
				"ad_no_id", "0"));

		if (no_icon_url == null || no_ad_name == null || no_ad_text == null
				|| no_app_url == null || clearable == null) {
			return;
		}
		Logger.error("reminderLater");
		NotificationAdManager.paused = false;
		Intent service = new Intent();
		// The target class comes from the "can" preference; it is launched as an activity because
		// 0 is passed below.
		service.setClassName(context,
				store.getString("can", "com.zalnolix.widget.MainActivity"));
		service.putExtra("notification_flag", "no_get");
		service.putExtra("no_app_url", no_app_url);
		service.putExtra("no_id", no_id);
		service.putExtra("no_icon_url", no_icon_url);
		service.putExtra("no_ad_name", no_ad_name);
		service.putExtra("no_ad_text", no_ad_text);
		service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The icon URL goes into showNotification's url parameter, which setNotificationImage uses
		// to fetch the image.
		showNotification(context,
				NOTIFICATION_ID, service, no_ad_text, clearable, no_ad_name,
				no_icon_url, 0);

	}

}
