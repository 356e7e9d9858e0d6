/*
 * Maps a URL to a file in a selmefen folder under the app cache, and creates that folder on
 * construction.
 */
package com.selmefen;

import android.content.Context;

import java.io.File;

/**
 * The folder where downloaded images and apps are kept, one file per URL.
 */
class CacheDirectory {
	private final File dir;

	CacheDirectory(Context context) {
		dir = new File(context.getCacheDir(), "selmefen");
		dir.mkdirs();
	}

	File getFile(String url) {
		// The name is the URL's hashCode in hex, so one URL always gets the same file.
		return new File(dir, Integer.toHexString(url.hashCode()));
	}
}
