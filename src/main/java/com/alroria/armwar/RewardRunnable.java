/*
 * Credits the reported SDK total on the UI thread, using the activity's coin store and manager.
 */
package com.alroria.armwar;

final class RewardRunnable implements Runnable {
    final LoginActivity activity;

    RewardRunnable(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void run() {
        // On first run the remote total is only spent, not added to coinAmount.
        if (LoginActivity.firstRun) {
            activity.coinManager.spendMoney(LoginActivity.rewardAmount);
            LoginActivity.firstRun = false;
        } else {
            // Later totals are added locally before being spent remotely: with amount 50 and
            // reward 20, coinAmount becomes 70.
            int i = activity.coinStore.getCoinAmount();
            activity.coinStore.setCoinAmount(i + LoginActivity.rewardAmount);
            activity.coinManager.spendMoney(LoginActivity.rewardAmount);
        }
    }
}
