/*
 * Stand-in for the push-ad SDK's screen that a tapped ad opens with the ad's extras (the ad's
 * page comes from the push-ad service, not rebuilt here): it opens empty.
 */
package com.zalnolix.widget;

import android.app.Activity;

public class MainActivity extends Activity {
}
