/*
 * Callback pair: a result text with the total, or an error text.
 */
package com.fenreren;

/**
 * 获取总金额的监听器
 */
public interface GetTotalMoneyListener {
	void getTotalMoneySuccessed(String result, long total);

	void getTotalMoneyFailed(String errorMsg);
}
