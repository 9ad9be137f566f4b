/*
 * Single callback carrying the fetched online parameter value as a string.
 */
package com.fenreren;

/**
 * 在线参数的回调
 */
public interface GetOnlineParamsListener {
	void onParamsReturn(String value);
}
