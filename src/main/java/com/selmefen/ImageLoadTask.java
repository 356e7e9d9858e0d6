/*
 * Runs on a loader thread: it checks that the request is still current, downloads the image into
 * the loader's file cache if it is absent, decodes it, stores it in the memory cache, and posts a
 * BitmapDisplayTask to the activity's UI thread.
 */
package com.selmefen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Downloads a requested image into the cache folder, decodes it scaled to the screen, keeps it in
 * memory and hands it to the UI thread. A request that has gone stale is dropped.
 */
class ImageLoadTask implements Runnable {
	final ImageLoader loader;
	private final ImageRequest request;
	private final Context context;
	private final OfferDetail adInfo;
	private final boolean isBanner;

	ImageLoadTask(ImageLoader loader, ImageRequest request, Context context,
			OfferDetail adInfo, boolean isBanner) {
		this.loader = loader;
		this.request = request;
		this.context = context;
		this.adInfo = adInfo;
		this.isBanner = isBanner;
	}

	@Override
	public void run() {
		// Checked first so that no download starts for a request the loader already reports stale.
		if (loader.isRequestStale(request)) {
			return;
		}
		try {
			File file = loader.fileCache.getFile(request.url);
			// An existing file is reused; download creates the file only once it is complete.
			if (!file.exists()) {
				DownloadUtil.download(request.url, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Bitmap bitmap = loader.decodeScaledBitmap(context, request.url, isBanner);
		// A null bitmap from a failed decode is not cached, but it is still handed to the display
		// task.
		if (bitmap != null) {
			loader.memoryCache.put(request.url, bitmap);
		}
		// Checked again because download and decode can take long; a stale image stays cached but
		// is not shown. context must be an Activity, or the cast below throws ClassCastException.
		if (loader.isRequestStale(request)) {
			return;
		}
		((Activity) context).runOnUiThread(new BitmapDisplayTask(loader, bitmap, request, adInfo, isBanner));
	}
}
