/*
 * Stand-in for the offer-wall SDK's update check, which asks the offer-wall service (an ad
 * service, not rebuilt here) for a new version: with no service there is nothing to fetch.
 */
package com.fenreren;

import android.content.Context;

final class UpdateChecker implements Runnable {
	UpdateChecker(String url, Context context) {
	}

	@Override
	public void run() {
	}
}
