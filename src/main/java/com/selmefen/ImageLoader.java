/*
 * Loads ad banners and icons into ImageViews through one shared instance. displayImage records
 * which URL each view now wants, then either sets a bitmap from the memory cache at once or
 * submits an ImageLoadTask to a five-thread pool. isRequestStale lets BitmapDisplayTask drop a
 * finished bitmap when its view has since been bound to another URL. decodeScaledBitmap reads a
 * downloaded file and scales it to the screen width.
 */
package com.selmefen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	ImageMemoryCache memoryCache = new ImageMemoryCache();
	CacheDirectory fileCache;
	/**
	 * Weak keys let a discarded ImageView drop out of the map without explicit removal; each view
	 * maps to the last URL requested for it, so a later request overwrites an earlier one.
	 */
	private Map imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executor;
	private static ImageLoader instance;

	/**
	 * Scales both axes by the same factor so the width matches the screen and the aspect ratio
	 * holds: a 360-wide file on a screen width of 1080 gets scale 1080 / 360.0 = 3.0. Returns null
	 * when no local path exists or the file fails to decode. The context must be an Activity, or
	 * the casts throw.
	 */
	final Bitmap decodeScaledBitmap(Context context, String url, boolean isBanner) {
		String filePath = DownloadUtil.getLocalFilePath((Activity) context, url, 0);
		if (filePath == null || filePath.trim().equals("")) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			return null;
		}
		float scale = AdUtil.getScreenWidth((Activity) context)
				/ (bitmap.getWidth() * 1.0f);
		return DownloadUtil.scaleBitmap(bitmap, scale, scale);
	}

	/**
	 * The first caller's context builds the cache directory; contexts passed on later calls are
	 * ignored.
	 */
	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	private ImageLoader(Context context) {
		fileCache = new CacheDirectory(context);
		// At most five loads run at once; further tasks wait in the pool's queue.
		executor = Executors.newFixedThreadPool(5);
	}

	/**
	 * The request carries the same URL displayImage just recorded for the view, which is what
	 * isRequestStale later compares against.
	 */
	private void queuePhoto(OfferDetail adInfo, ImageView imageView,
			Context context, boolean isBanner) {
		ImageRequest request = isBanner ? new ImageRequest(this,
				adInfo.bannerUrl, imageView) : new ImageRequest(this,
				adInfo.iconUrl, imageView);
		executor.submit(new ImageLoadTask(this, request, context, adInfo,
				isBanner));
	}

	/**
	 * Banners are keyed by bannerUrl, icons by iconUrl. Recording the key first makes any older
	 * pending load for this view stale. A banner cache hit sets bannerShown, which lets
	 * NativeAdView start its animation.
	 */
	public void displayImage(OfferDetail adInfo, ImageView imageView,
			Context context, boolean isBanner) {
		if (!isBanner) {	//icon
			imageViews.put(imageView, adInfo.iconUrl);
		} else {	//banner
			imageViews.put(imageView, adInfo.bannerUrl);
		}
		Bitmap bitmap = null;
		if (isBanner) {
			bitmap = memoryCache.get(adInfo.bannerUrl);
		} else {
			bitmap = memoryCache.get(adInfo.iconUrl);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (isBanner) {
				adInfo.bannerShown = true;
			}
		} else {
			queuePhoto(adInfo, imageView, context, isBanner);
		}
	}

	// Returns true when the view is no longer bound to the request's URL
	boolean isRequestStale(ImageRequest request) {
		String imageUrl = (String) imageViews.get(request.view);
		if (imageUrl == null || !imageUrl.equals(request.url)) {
			return true;
		}
		return false;
	}
}
