/*
 * Finds an already cached download for a URL by hashing the URL into the cache file's name.
 */
package com.zalnolix.widget;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	/**
	 * The file cached for url in the app's cache folder, named by the MD5 of url, or null when
	 * there is none.
	 */
	public static String getCachedFilePath(Context context, String url) {
		if (url == null) return null;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
			// %032x keeps leading zeros, so the name is always 32 hex digits; BigInteger(1, ...)
			// reads the digest as positive.
			File file = new File(context.getCacheDir(), String.format("%032x", new BigInteger(1, digest)));
			return file.exists() ? file.getPath() : null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
