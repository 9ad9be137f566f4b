/*
 * Callback pair: the ad total as a long, or an error text.
 */
package com.fenreren;

/**
 * 获取总广告量的监听器
 */
public interface GetADAcountListener {
	void getADAcountSuccessed(long amount);

	void getADAcountFailed(String errorMsg);
}
