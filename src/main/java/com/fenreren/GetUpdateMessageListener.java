/*
 * Callback pair: the update message text, or an error text.
 */
package com.fenreren;

/**
 * 获取更新信息的监听器
 */
public interface GetUpdateMessageListener {
	void getGetUpdateMessageSuccessed(String message);

	void getGetUpdateMessageFailed(String errorMsg);
}
