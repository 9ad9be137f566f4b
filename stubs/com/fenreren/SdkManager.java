/*
 * Stand-in for the offer-wall SDK's manager, which talks to the offer-wall service (an ad
 * service, not rebuilt here). The balance is kept on the device: it starts at 0 and only
 * giveMoney raises it. There are no ads and no update message; online parameters are the ones
 * stored on the device.
 */
package com.fenreren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

final class SdkManager {
	private final Context context;
	private final SharedPreferences balance;

	private SdkManager(Context context) {
		this.context = context;
		balance = context.getSharedPreferences("fenreren_balance", Context.MODE_PRIVATE);
	}

	static SdkManager getInstance(Context context) {
		return new SdkManager(context);
	}

	/** Starts Dianle's custom service. */
	void start() {
		context.startService(new Intent(context, Dianle.customService));
	}

	private long total() {
		return balance.getLong("total", 0);
	}

	private long setTotal(long total) {
		balance.edit().putLong("total", total).commit();
		return total;
	}

	void queryTotalMoney(GetTotalMoneyListener listener) {
		listener.getTotalMoneySuccessed("", total());
	}

	void giveMoney(int number, GiveMoneyListener listener) {
		listener.giveMoneySuccess(setTotal(total() + number));
	}

	void spendMoney(int number, SpendMoneyListener listener) {
		if (total() < number) listener.spendMoneyFailed("balance " + total() + " is less than " + number);
		else listener.spendMoneySuccess(setTotal(total() - number));
	}

	void getOnlineParams(String key, GetOnlineParamsListener listener, String channelId) {
		listener.onParamsReturn(getOnlineParamsSync(key, channelId));
	}

	String getOnlineParamsSync(String key, String channelId) {
		return NetworkUtil.getLocalParam(context, key, channelId);
	}

	void queryAdAmount(GetADAcountListener listener) {
		listener.getADAcountSuccessed(0);
	}

	void queryUpdateMessage(GetUpdateMessageListener listener) {
		listener.getGetUpdateMessageSuccessed("");
	}
}
