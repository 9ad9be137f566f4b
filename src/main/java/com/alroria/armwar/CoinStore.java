/*
 * Keeps the coin balance, the coins spent and the first-run time in the "armwar" SharedPreferences
 * file, with each setter committing its edit synchronously. A missing coinAmount reads as -1 and
 * marks a first run, so the constructor then stores 0 and sets LoginActivity.firstRun. It also
 * asks CoinManager for the remote total and records the current time as firstDate. isTrialExpired
 * measures the time elapsed since that firstDate.
 */
package com.alroria.armwar;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class CoinStore {
    private Context context;

    public CoinStore(Context context) {
        this.context = context;
        int amount = getCoinAmount();
        if (amount == -1) {
            setCoinAmount(0);
            LoginActivity.firstRun = true;
            new CoinManager(this.context).queryTotalMoney();
            Date date = new Date();
            SharedPreferences.Editor editor = context.getSharedPreferences("armwar", 0).edit();
            editor.putLong("firstDate", date.getTime());
            editor.commit();
        }
    }

    // 是否过期
    public final Boolean isTrialExpired() {
        // A firstDate that was never written reads as 0, which makes the elapsed time huge, so the
        // trial counts as expired.
        long l = context.getSharedPreferences("armwar", 0).getLong("firstDate", 0);
        Date date = new Date();
        // Whole minutes, truncated: 8 min 59 s gives 8 and is still within the trial; only 9 or
        // more expires it.
        long minute = (date.getTime() - l) / 1000 / 60;
        if (minute > 8) {
            return true;
        } else {
            return false;
        }

    }

    // 已消费的金币
    public final int getCoinConsume() {
        return context.getSharedPreferences("armwar", 0).getInt("coinConsume", 0);
    }

    // 设置已消费的金币
    public final void setCoinConsume(int amount) {
        SharedPreferences.Editor editor = context.getSharedPreferences("armwar", 0).edit();
        editor.putInt("coinConsume", amount);
        editor.commit();
    }

    // 当前的金币
    public final int getCoinAmount() {
        // The -1 default is the first-run sentinel the constructor checks.
        return context.getSharedPreferences("armwar", 0).getInt("coinAmount", -1);
    }

    // 设置当前的金币
    public final void setCoinAmount(int amount) {
        SharedPreferences.Editor editor = context.getSharedPreferences("armwar", 0).edit();
        editor.putInt("coinAmount", amount);
        editor.commit();
    }
}
