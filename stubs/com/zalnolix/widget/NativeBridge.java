/*
 * Stand-in for the push-ad SDK's native part: there is no native ad.
 */
package com.zalnolix.widget;

public class NativeBridge {
	public static Object getNativeAd() {
		return null;
	}
}
