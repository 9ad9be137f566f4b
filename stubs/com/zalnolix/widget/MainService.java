/*
 * Stand-in for the push-ad SDK's background service, which polls the push-ad service (not
 * rebuilt here): it runs and does nothing.
 */
package com.zalnolix.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MainService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
