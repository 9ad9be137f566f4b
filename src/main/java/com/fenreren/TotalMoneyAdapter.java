/*
 * One object serves every step of the set: it listens to the query, then to the give or spend it
 * starts, and forwards each outcome to the caller's listener.
 */
package com.fenreren;

/**
 * Sets the total through a query: given the current total, gives or spends the difference so
 * that the total becomes number, and tells the listener how that went.
 */
final class TotalMoneyAdapter implements GetTotalMoneyListener, GiveMoneyListener, SpendMoneyListener {
	private final int number;
	private final SetTotalMoneyListener listener;

	TotalMoneyAdapter(int number, SetTotalMoneyListener listener) {
		this.number = number;
		this.listener = listener;
	}

	@Override
	public void getTotalMoneySuccessed(String result, long total) {
		// For a target of 50: total 30 gives 20, total 80 spends 30, and total 50 reports success
		// with no further call.
		if (total < number) Dianle.giveMoney((int) (number - total), this);
		else if (total > number) Dianle.spendMoney((int) (total - number), this);
		else listener.setTotalMoneySuccess(total);
	}

	@Override
	public void getTotalMoneyFailed(String errorMsg) {
		listener.setTotalMoneyFailed(errorMsg);
	}

	@Override
	public void giveMoneySuccess(long total) {
		// Reports the total the give call returned, not number itself.
		listener.setTotalMoneySuccess(total);
	}

	@Override
	public void giveMoneyFailed(String errorMsg) {
		listener.setTotalMoneyFailed(errorMsg);
	}

	@Override
	public void spendMoneySuccess(long total) {
		listener.setTotalMoneySuccess(total);
	}

	@Override
	public void spendMoneyFailed(String errorMsg) {
		listener.setTotalMoneyFailed(errorMsg);
	}
}
