/*
 * Robolectric tests that drive the static Dianle entry points and check what they store, start and
 * report. setUp points Dianle at the offer activity and service classes, turns off the wifi-only
 * update check and inits with "app-1", so every test starts from the same stored app id and the
 * same started service. Calls records each listener callback as one "name value" string, so a test
 * can compare the whole sequence at once. Dianle keeps its settings in static fields that outlive
 * a test, which is why setUp sets them again each time.
 */
package com.fenreren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.alroria.armwar.DServer;
import com.alroria.armwar.DView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric provides the Android framework here, so started services and activities are recorded
 * on the shadows rather than run, and the tests read them back from the shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class DianleTest {
    /**
     * This is the context handed to Dianle in setUp, and its shadow is where the started services
     * and activities are read from.
     */
    private Activity activity;
    /**
     * JUnit builds a new test instance for each test method, so this list is empty at the start of
     * every test.
     */
    private final Calls calls = new Calls();

    /** Notes each listener call as "name value". */
    static class Calls extends ArrayList<String> implements GiveMoneyListener, SpendMoneyListener,
            SetTotalMoneyListener, GetTotalMoneyListener, GetOnlineParamsListener,
            GetUpdateMessageListener {
        /**
         * With no callback recorded, get(-1) throws IndexOutOfBoundsException, so a listener that
         * never fired fails the test instead of comparing against null.
         */
        String last() {
            return get(size() - 1);
        }

        public void giveMoneySuccess(long total) { add("give " + total); }
        public void giveMoneyFailed(String errorMsg) { add("giveFailed " + errorMsg); }
        public void spendMoneySuccess(long total) { add("spend " + total); }
        public void spendMoneyFailed(String errorMsg) { add("spendFailed " + errorMsg); }
        public void setTotalMoneySuccess(long total) { add("set " + total); }
        public void setTotalMoneyFailed(String errorMsg) { add("setFailed " + errorMsg); }
        /**
         * The result string is dropped and only the total is recorded, so the assertions check
         * numbers alone.
         */
        public void getTotalMoneySuccessed(String result, long total) { add("total " + total); }
        public void getTotalMoneyFailed(String errorMsg) { add("totalFailed " + errorMsg); }
        public void onParamsReturn(String value) { add("param " + value); }
        public void getGetUpdateMessageSuccessed(String message) { add("update " + message); }
        public void getGetUpdateMessageFailed(String errorMsg) { add("updateFailed " + errorMsg); }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is a live context
        // before Dianle is initialised with it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static fields are assigned directly, because other tests change them through setters
        // and the new values would otherwise carry into later tests.
        Dianle.customActivity = DianleOfferActivity.class;
        Dianle.customService = DianleOfferHelpService.class;
        // With wifi-only off, getUpdateMessage succeeds without any network being set up, which
        // the first part of updateMessageWifiOnlyNeedsWifi relies on.
        Dianle.setUpdateOnlyWifi(false);
        // This runs after the class fields are set, because init starts customService:
        // initSavesTheIdsAndStartsTheService expects DianleOfferHelpService to be the service
        // started here.
        Dianle.initDianleContext(activity, "app-1");
    }

    private static String stored(Context context, String key) {
        // This gives null when the key was never stored, which lets the tests tell a missing value
        // from an empty one.
        return Preferences.getPreferences(context).getString(key, null);
    }

    @Test
    public void initSavesTheIdsAndStartsTheService() {
        assertEquals("app-1", stored(activity, "app_id"));
        // With no channel argument and no meta-data, the stored channel id falls back to
        // "Dianle_cid".
        assertEquals("Dianle_cid", stored(activity, "channel_id"));
        assertEquals(DianleOfferHelpService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // The meta-data is put into the package info before the second init. The expected "ch-7"
        // shows that the manifest value wins over the "mine" argument.
        Bundle metaData = new Bundle();
        metaData.putString("com.fenreren.cid", "ch-7");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        Dianle.setCustomService(DServer.class.getName());
        Dianle.initDianleContext(activity, "app-2", "mine");
        assertEquals("ch-7", stored(activity, "channel_id"));
        assertEquals(DServer.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        Preferences.getPreferences(activity).putString("ism", "true");
        Dianle.initDianleContext(activity, "app-3");
        assertEquals("app-3", stored(activity, "app_id"));
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void initAndCustomClassesRefuseBadInput() {
        assertThrows(IllegalArgumentException.class, () -> Dianle.initDianleContext(activity, " "));
        // The activity is only built, not set up. Its package name "android" is enough for init to
        // refuse it.
        Activity other = Robolectric.buildActivity(OtherPackage.class).get();
        assertThrows(IllegalArgumentException.class, () -> Dianle.initDianleContext(other, "app-9"));
        // A refused init leaves both appContext and the stored app id from setUp in place, which
        // shows the input is checked before any state changes.
        assertSame(activity, Dianle.appContext);
        assertEquals("app-1", stored(activity, "app_id"));

        assertThrows(IllegalArgumentException.class, () -> Dianle.setCustomActivity(""));
        assertThrows(IllegalArgumentException.class, () -> Dianle.setCustomService("com.example.Missing"));
        // Both setters throw on the bad name without touching the fields, so the classes set in
        // setUp are still in force.
        assertEquals(DianleOfferActivity.class, Dianle.customActivity);
        assertEquals(DianleOfferHelpService.class, Dianle.customService);
    }

    /** An app without the download_notification layout. */
    public static class OtherPackage extends Activity {
        @Override
        public String getPackageName() {
            return "android";
        }
    }

    @Test
    public void balanceIsGivenSpentAndSet() {
        // Worked trace: 50 given, then 20 spent, leaves 30, which both spendMoneySuccess and
        // getTotalMoney report.
        Dianle.giveMoney(50, calls);
        Dianle.spendMoney(20, calls);
        Dianle.getTotalMoney(calls);
        assertEquals(List.of("give 50", "spend 30", "total 30"), calls);

        // Spending 40 from a balance of 30 fails through the listener and does not raise an
        // exception.
        Dianle.spendMoney(40, calls);
        assertTrue(calls.last().startsWith("spendFailed"));
        // setTotalMoney reports success whether the total goes up (to 100), down (to 10) or stays
        // the same (10 again).
        Dianle.setTotalMoney(100, calls);
        assertEquals("set 100", calls.last());
        Dianle.setTotalMoney(10, calls);
        assertEquals("set 10", calls.last());
        Dianle.setTotalMoney(10, calls);
        assertEquals("set 10", calls.last());
    }

    @Test
    public void numbersOfZeroOrLessFailThroughTheirListeners() {
        // Zero and negative amounts are refused through each listener's failure callback with the
        // same message, and never by an exception.
        Dianle.giveMoney(0, calls);
        Dianle.spendMoney(-1, calls);
        Dianle.setTotalMoney(0, calls);
        assertEquals(List.of("giveFailed the number can not <= 0", "spendFailed the number can not <= 0",
                "setFailed the number can not <= 0"), calls);
    }

    @Test
    public void showOffersOpensTheCustomActivity() {
        // The class name set here replaces DianleOfferActivity, so showOffers has to start DView.
        Dianle.setCustomActivity(DView.class.getName());
        Dianle.showOffers();
        assertEquals(DView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Service service = Robolectric.buildService(DianleOfferHelpService.class).create().get();
        // Re-initialising with a Service makes a non-activity context current. Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context, and the mask checks
        // only that bit, whatever other flags are set.
        Dianle.initDianleContext(service, "app-1");
        Dianle.showOffers();
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void onlineParamsAndUserId() {
        // Worked example: the value stored under "param_ch_greeting" is the one returned for key
        // "greeting" in channel "ch". Another channel gets "" rather than null.
        Preferences.getPreferences(activity).putString("param_ch_greeting", "hi");
        Dianle.getOnlineParams("greeting", calls, "ch");
        assertEquals("param hi", calls.last());
        assertEquals("hi", Dianle.getOnlineParams("greeting", "ch"));
        assertEquals("", Dianle.getOnlineParams("greeting", "other"));
        // A blank key is refused with an exception in both the synchronous and the listener form,
        // not through onParamsReturn.
        assertThrows(IllegalArgumentException.class, () -> Dianle.getOnlineParams(" ", "ch"));
        assertThrows(IllegalArgumentException.class, () -> Dianle.getOnlineParams("", calls, "ch"));

        Dianle.setCurrentUserID("a b");
        // A null user id does not clear the earlier "a b". Its encoded form "a+b" has the space
        // turned into a plus.
        Dianle.setCurrentUserID(null);
        assertEquals("a+b", Dianle.encodedUserId());
    }

    /** Robolectric's NetworkInfo has no type name of its own. */
    private static NetworkInfo network(int type, String name) throws Exception {
        // This builds a connected, available network with subtype 0. The type and the name are
        // both set, so the wifi check sees a matching pair whichever one it reads.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // mTypeName is a private field of the framework's NetworkInfo, so reflection is the only
        // way to set it here.
        Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
        typeName.setAccessible(true);
        typeName.set(info, name);
        return info;
    }

    @Test
    public void updateMessageWifiOnlyNeedsWifi() throws Exception {
        Dianle.getUpdateMessage(calls);
        // The trailing space is there because the update message that comes back is empty.
        assertEquals("update ", calls.last());

        Dianle.setUpdateOnlyWifi(true);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        Dianle.getUpdateMessage(calls);
        assertEquals("updateFailed net is not WIFI", calls.last());

        shadowOf(manager).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        Dianle.getUpdateMessage(calls);
        assertEquals("update ", calls.last());
    }
}
