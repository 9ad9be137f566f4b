/*
 * Callback pair for a credit: a total as a long, or error text.
 */
package com.fenreren;

/**
 * 领取金额的监听器
 */
public interface GiveMoneyListener {
	void giveMoneySuccess(long total);

	void giveMoneyFailed(String errorMsg);
}
