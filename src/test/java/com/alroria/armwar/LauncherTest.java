/*
 * Robolectric tests of the launch screen, which first get past its early stop: create throws at
 * the ad SDK's app id check, so setUp initializes the SDK and fills in the coin objects by hand.
 * The tests then press the screen's buttons and check the activity started, the dialog shown and
 * the coin counts, idling the main looper where work is posted.
 */
package com.alroria.armwar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreren.Dianle;
import com.fenreren.GiveMoneyListener;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private LoginActivity activity;

    /** The launch, which stops at the ad SDK's refusal of the blank app id. */
    private static ActivityController<LoginActivity> launch() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        try {
            controller.create();
            fail("the launch went past the ad SDK's check");
        } catch (IllegalArgumentException e) {
            System.out.println("LoginActivity stopped: " + e.getMessage());
        }
        // The controller is returned either way; its activity has run onCreate up to the throw.
        return controller;
    }

    /** The tests go on behind the kept check, as a launch that passed it would. */
    @Before
    public void setUp() throws Exception {
        activity = launch().get();
        // Every test starts with no coins and a first launch at the current time, which keeps play
        // inside the free trial.
        activity.getSharedPreferences("armwar", 0).edit().putInt("coinAmount", 0)
                .putLong("firstDate", System.currentTimeMillis()).commit();
        // A non-blank app id, and DView as the custom activity the offer-wall dialog starts.
        Dianle.initDianleContext(activity, "test-app");
        Dianle.setCustomActivity("com.alroria.armwar.DView");
        activity.coinStore = new CoinStore(activity);
        activity.coinManager = coinManager(activity);
        LoginActivity.firstRun = false;
        // Drops any start recorded during the launch, so each test sees only its own.
        shadowOf(activity).clearNextStartedActivities();
    }

    private static CoinManager coinManager(LoginActivity activity) throws Exception {
        // allocateInstance makes a CoinManager without running any constructor; only its context
        // field is set below, and every other field keeps its default value.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        CoinManager manager = (CoinManager) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, CoinManager.class);
        Field context = CoinManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(manager, activity);
        return manager;
    }

    @Test
    public void launchShowsTheLayoutAndStopsAtTheAdSdk() {
        ViewGroup content = launch().get().findViewById(android.R.id.content);
        // Three children under the content's root show the layout was set before create threw.
        assertEquals(3, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }

    @Test
    public void guideAndHelpButtonsShowTheirTexts() {
        activity.onShowGuideClicked(null);
        assertTrue(helpText().startsWith("Game screen controls"));
        activity.onShowActionClicked(null);
        assertTrue(helpText().startsWith("Coins and the free trial"));
    }

    private String helpText() {
        // Each call takes the next started activity, so the guide and help texts are read in click
        // order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        help screen = Robolectric.buildActivity(help.class, intent).create().get();
        return ((TextView) screen.findViewById(R.id.helpTxt)).getText().toString();
    }

    @Test
    public void playIsFreeInTheTrialThenCosts30Coins() {
        // The trial is still running here, so play starts the emulator screen without coins.
        activity.onVipButtonClicked(null);
        assertEquals(com.alroria.emulator.MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        expireTrial(40);
        activity.onVipButtonClicked(null);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Past the trial, 40 coins minus the 30 one play consumed leaves 10.
        assertEquals(10, activity.coinStore.getCoinAmount() - activity.coinStore.getCoinConsume());
    }

    @Test
    public void playShortOfCoinsOffersTheOfferWall() {
        expireTrial(20);
        activity.onVipButtonClicked(null);
        // 20 coins is short of the 30 a play costs, so nothing starts and a dialog asks instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the click posted before the started activity is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onVipButtonClicked(null);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Declining closes the dialog, starts nothing and consumes no coins.
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, activity.coinStore.getCoinConsume());
    }

    private void expireTrial(int coins) {
        // Moves the first launch 9 minutes (540000 ms) back, past the trial the tests expect, and
        // sets the coin count.
        activity.getSharedPreferences("armwar", 0).edit().putInt("coinAmount", coins)
                .putLong("firstDate", System.currentTimeMillis() - 9 * 60 * 1000).commit();
    }

    @Test
    public void returningCreditsTheOfferWallBalance() {
        activity.coinStore.setCoinAmount(5);
        giveOnService(50);
        activity.onRestart();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 5 local coins plus 50 on the service make 55, and the service balance is drained to 0.
        assertEquals(55, activity.coinStore.getCoinAmount());
        assertEquals(0, balanceOnService());

        LoginActivity.firstRun = true;
        giveOnService(50);
        activity.onRestart();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // On a first run the 50 are drained from the service without being credited, so the count
        // stays 55, and firstRun is cleared.
        assertEquals(55, activity.coinStore.getCoinAmount());
        assertEquals(0, balanceOnService());
        assertFalse(LoginActivity.firstRun);
    }

    private static void giveOnService(int number) {
        Dianle.giveMoney(number, new GiveMoneyListener() {
            // The new total is ignored; any failure fails the test.
            public void giveMoneySuccess(long total) {
            }

            public void giveMoneyFailed(String errorMsg) {
                fail(errorMsg);
            }
        });
    }

    private long balanceOnService() {
        // A one-slot array lets the anonymous listener write the total; -1 comes back if no
        // callback ran before getTotalMoney returned.
        final long[] total = {-1};
        Dianle.getTotalMoney(new com.fenreren.GetTotalMoneyListener() {
            public void getTotalMoneySuccessed(String result, long t) {
                total[0] = t;
            }

            public void getTotalMoneyFailed(String errorMsg) {
                fail(errorMsg);
            }
        });
        return total[0];
    }
}
