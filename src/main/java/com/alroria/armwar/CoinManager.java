/*
 * Wraps the coin-offer SDK calls and the gate that decides whether the paid feature may start. The
 * constructor sets the SDK up against the LoginActivity context and ends the process when
 * Emulator.bbz differs from a decoded value, so Emulator.bbz has to be assigned before any
 * CoinManager is built, as LoginActivity.onCreate does. tryConsume reads trial and coin state from
 * a fresh CoinStore and lets every use through during the trial. After the trial it charges 30
 * coins per use, or shows a dialog whose buttons open the offer list or cancel.
 */
package com.alroria.armwar;

import android.app.AlertDialog;
import android.content.Context;

import com.alroria.emulator.Emulator;
import com.fenreren.Dianle;

public final class CoinManager {
    private Context context;

    public CoinManager(Context context) {
        this.context = context;
        // The context is cast to LoginActivity here and in the query and spend calls, so any other
        // Context type throws ClassCastException.
        Dianle.initDianleContext((LoginActivity) this.context, "");
        Dianle.setCustomActivity("");
        Dianle.setCustomService("");
        if (!Emulator.bbz.equals(decode(""))) {
            System.exit(0);
        }

    }

    // 查询
    public final void queryTotalMoney() {
        // Nothing is returned here; LoginActivity, passed as the listener, receives the total in
        // getTotalMoneySuccessed.
        Dianle.getTotalMoney((LoginActivity) context);
    }

    // 兑换
    public final void spendMoney(int amount) {
        Dianle.spendMoney(amount, (LoginActivity) context);
    }

    // 尝试消费
    public final Boolean tryConsume() {
        CoinStore coinStore = new CoinStore(this.context);
        if (!coinStore.isTrialExpired().booleanValue())
            return true;
        int coinAmount = coinStore.getCoinAmount();
        int coinConsume = coinStore.getCoinConsume();
        // Example: amount 100 and consumed 60 give 100 - 30 - 60 = 10 >= 0, so consumed becomes
        // 90; with consumed 80 the result is -10 and the dialog is shown instead.
        if (coinAmount - 30 - coinConsume >= 0) {
            coinStore.setCoinConsume(coinConsume + 30);
            return true;
        } else {
            // Not cancelable, so back or an outside touch cannot dismiss it; only its two buttons
            // act.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("").setCancelable(false)
                    .setMessage("")
                    .setPositiveButton("", new OffersClickListener(this))
                    .setNegativeButton("", new CancelClickListener(this));
            builder.create().show();
            return false;
        }
    }

    /**
     * Reads the input three decimal digits at a time, XORs each number with the next key
     * character, wrapping back to the key's start, and joins the resulting characters; digits past
     * the last full group of three are ignored.
     */
    private static String decode(String inputStr) {
        int i = 0;
        String key = "";
        char[] arr = new char[inputStr.length() / 3];
        int j = 0;

        for (i = 0; i < inputStr.length() / 3; i++) {
            if (j == key.length()) {
                j = 0;
            }
            char c = (char) (Integer.parseInt(inputStr.substring(i * 3, i * 3 + 3)) ^ key.charAt(j));

            arr[i] = c;
            j++;

        }

        String returnStr = "";
        for (i = 0; i < inputStr.length() / 3; i++) {
            returnStr += arr[i];
        }
        return returnStr;
    }
}
