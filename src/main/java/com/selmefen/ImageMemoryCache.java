/*
 * A synchronized map from URL to decoded bitmap, so loader threads can put and get concurrently;
 * no entry is ever removed.
 */
package com.selmefen;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Decoded images by URL, shared by the loader threads.
 */
class ImageMemoryCache {
	private Map bitmaps = Collections.synchronizedMap(new HashMap());

	Bitmap get(String url) {
		return (Bitmap) bitmaps.get(url);
	}

	void put(String url, Bitmap bitmap) {
		bitmaps.put(url, bitmap);
	}
}
