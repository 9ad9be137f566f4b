/*
 * Callback pair for a spend: a total as a long, or error text.
 */
package com.fenreren;

/**
 * 消费金额的监听器
 */
public interface SpendMoneyListener {
	void spendMoneySuccess(long total);

	void spendMoneyFailed(String errorMsg);
}
