package com.selmefen;

import android.graphics.Bitmap;

// Sets the loaded bitmap on the requested view unless the view was rebound
class BitmapDisplayTask implements Runnable
{
	final ImageLoader loader;
	Bitmap bitmap;
	ImageRequest request;
	OfferDetail adInfo;
	boolean isBanner;

	public BitmapDisplayTask(ImageLoader loader, Bitmap bitmap, ImageRequest request, OfferDetail adInfo, boolean isBanner) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.request = request;
		this.adInfo = adInfo;
		this.isBanner = isBanner;
	}

	@Override
	public void run()
	{
		// The view now holds another URL or none, so this bitmap is dropped.
		if (loader.isRequestStale(request))
			return;
		// A null bitmap leaves the view unchanged and bannerShown unset.
		if (bitmap != null) {
			request.view.setImageBitmap(bitmap);
			if (isBanner) {
				adInfo.bannerShown = true;
			}
		}
	}
}
