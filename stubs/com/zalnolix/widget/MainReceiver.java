/*
 * Stand-in for the push-ad SDK's receiver, which wakes its service for the push-ad service (not
 * rebuilt here): it receives and does nothing.
 */
package com.zalnolix.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
