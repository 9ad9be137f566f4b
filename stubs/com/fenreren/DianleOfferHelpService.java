/*
 * Stand-in for the offer-wall SDK's background service, which keeps in touch with the
 * offer-wall service (an ad service, not rebuilt here): it runs and does nothing.
 */
package com.fenreren;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DianleOfferHelpService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
