/*
 * Holds one pending load: its target view and URL, which isRequestStale checks against the view's
 * latest URL.
 */
package com.selmefen;

import android.widget.ImageView;

class ImageRequest {
	public ImageRequest(ImageLoader loader, String url, ImageView view) {
		this.loader = loader;
		this.url = url;
		this.view = view;
	}

	final ImageLoader loader;
	public String url;
	public ImageView view;
}
