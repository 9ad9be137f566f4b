/*
 * Start screen that builds the coin manager and store, starts push ads, and routes button clicks.
 * The VIP button opens the emulator activity only when tryConsume allows it, and the two help
 * buttons open the help screen in guide or action mode. It also receives the SDK coin callbacks,
 * and a positive total is handed to RewardRunnable on the UI thread. The static rewardAmount and
 * firstRun are shared with RewardRunnable and CoinStore.
 */
package com.alroria.armwar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alroria.emulator.Emulator;
import com.alroria.emulator.MainActivity;
import com.fenreren.GetTotalMoneyListener;
import com.fenreren.SpendMoneyListener;
import com.zalnolix.widget.PushADManager;

public class LoginActivity extends Activity implements GetTotalMoneyListener, SpendMoneyListener {
    CoinManager coinManager;
    CoinStore coinStore;
    /**
     * Last total reported by getTotalMoneySuccessed, read later by RewardRunnable.
     */
    static int rewardAmount;
    /**
     * Set by CoinStore on first run and cleared by RewardRunnable after the first reward is
     * handled.
     */
    public static Boolean firstRun = false;

    public void onVipButtonClicked(View view) {
        if (coinManager.tryConsume()) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    public void onShowGuideClicked(View view) {
        openHelp(true);
    }

    public void onShowActionClicked(View view) {
        openHelp(false);
    }

    private void openHelp(Boolean isGuide) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGuide", isGuide);
        Intent intent = new Intent(this, help.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Must come before the CoinManager is built, since its constructor compares Emulator.bbz
        // and exits the process on a mismatch.
        Emulator.bbz = getPackageName();
        coinManager = new CoinManager(this);
        // On first run this constructor builds a second CoinManager and queries the remote total.
        coinStore = new CoinStore(this);

        PushADManager.init(this, "", "");
        PushADManager.setCustomActivity("");
        PushADManager.setCustomService("");
        PushADManager.setCustomReceiver("");
		/*以下启动推送AD*/
        PushADManager.getPushAD(this);
    }

    @Override
    protected void onRestart() {
        // Each return to this screen queries the total again, so coins earned in the meantime
        // reach getTotalMoneySuccessed.
        coinManager.queryTotalMoney();
        super.onRestart();
    }

    @Override
    public void getTotalMoneySuccessed(String result, long total) {
        // The long total is narrowed to int, so values outside int range wrap.
        rewardAmount = (int) total;
        if (rewardAmount > 0) {
            // A zero or negative total is ignored; otherwise crediting runs on the UI thread.
            runOnUiThread(new RewardRunnable(this));
        }
    }

    @Override
    public void getTotalMoneyFailed(String errorMsg) {
    }

    @Override
    public void spendMoneySuccess(long amount) {
    }

    @Override
    public void spendMoneyFailed(String errorMsg) {
    }
}
