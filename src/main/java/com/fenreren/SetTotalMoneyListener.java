/*
 * Callback pair for setting the total: the resulting total, or error text.
 */
package com.fenreren;

/**
 * 设置总金额的监听器
 */
public interface SetTotalMoneyListener {
	void setTotalMoneySuccess(long total);

	void setTotalMoneyFailed(String errorMsg);
}
