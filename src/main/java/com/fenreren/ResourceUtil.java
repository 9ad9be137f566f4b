/*
 * Resolves a resource id from its type and name, searched in the host app's own package.
 */
package com.fenreren;

import android.content.Context;

/**
 * Looks up the host app's resources by name.
 */
final class ResourceUtil {
	private ResourceUtil() {
	}

	/** 0 when the app has no such resource. */
	static int getIdentifier(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
