/*
 * Robolectric tests of PushADManager.getPushAD, which posts the ad stored in PrefsStore as a
 * notification. setUp inits the manager with the application, so that PrefsStore and
 * setCustomActivity have a context. storeAd writes the five required values plus "ad_no_id", which
 * becomes the notification id. The tests then read what was posted from the shadow
 * NotificationManager.
 */
package com.zalnolix.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alroria.armwar.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushAdTest {
    /**
     * An ad needs every one of these keys before it is posted. "ad_no_id" is left out of this list
     * and is always stored.
     */
    private static final String[] KEYS = {"icon_url", "ad_name", "ad_text", "ad_url", "clearable"};
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow keeps each posted notification by id, so a test can read it back without any
        // UI.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // This must run before setCustomActivity, which writes through the context stored here.
        // Empty app and channel ids are enough for these tests.
        PushADManager.init(app, "", "");
    }

    private void storeAd(String clearable) {
        PrefsStore store = PrefsStore.getInstance(app);
        store.putString("icon_url", "http://ads.invalid/icon.png");
        store.putString("ad_name", "New level");
        store.putString("ad_text", "Play it now");
        store.putString("ad_url", "http://ads.invalid/app");
        store.putString("clearable", clearable);
        // The id is stored as the string "7", and the test expects it back as notification id 7
        // and as the int extra "no_id".
        store.putString("ad_no_id", "7");
    }

    @Test
    public void storedAdIsPostedAndOpensTheCustomActivity() {
        storeAd("0");
        PushADManager.setCustomActivity(GameActivity.class.getName());
        // The blank name is ignored (PushADManager skips blank names), so GameActivity stays the
        // activity the ad opens.
        PushADManager.setCustomActivity("");
        PushADManager.getPushAD(app);

        Notification notification = notifications.getNotification(7);
        assertEquals("New level", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Play it now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent wrapped inside the notification's PendingIntent, which
        // is the one a tap would launch.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://ads.invalid/app", intent.getStringExtra("no_app_url"));
        assertEquals(7, intent.getIntExtra("no_id", 0));
        assertEquals("New level", intent.getStringExtra("no_ad_name"));
        // paused starts as true in NotificationAdManager, so false here means posting the ad
        // cleared it.
        assertFalse(NotificationAdManager.paused);
    }

    @Test
    public void nothingIsPostedWhenAValueIsMissing() {
        for (String key : KEYS) {
            storeAd("0");
            // The key is removed straight from the "zalnolix" preferences file. If PrefsStore used
            // another file, nothing would be removed, the ad would be posted and the assertion
            // would fail. commit writes synchronously, so the removal is in place before getPushAD
            // runs.
            app.getSharedPreferences("zalnolix", 0).edit().remove(key).commit();
            PushADManager.getPushAD(app);
            // The key is passed as the assertion message, so a failure names the value whose
            // absence did not stop the post.
            assertEquals(key, 0, notifications.size());
        }
    }

    @Test
    public void clearableZeroIsTheOnlyClearableAd() {
        storeAd("0");
        PushADManager.getPushAD(app);
        assertEquals(Notification.FLAG_AUTO_CANCEL, notifications.getNotification(7).flags
                & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));
        storeAd("1");
        // The repost uses the same id 7, so it replaces the first notification, and
        // getNotification(7) reads the new one.
        PushADManager.getPushAD(app);
        assertEquals(Notification.FLAG_ONGOING_EVENT, notifications.getNotification(7).flags
                & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));
    }
}
