/*
 * Click handler for a native ad's banner and download button that passes the ad's name to
 * NativeAds.registerAdList as a native-list launch.
 */
package com.selmefen;

import android.view.View;

class AdViewClickListener implements View.OnClickListener {
	
	final NativeAdView owner;
	private final OfferDetail adInfo;
	
    AdViewClickListener(NativeAdView owner, OfferDetail adInfo) {
		this.owner = owner;
		this.adInfo = adInfo;
	}

	@Override
	public void onClick(View view) {
    	
    	NativeAds.registerAdList(owner.context, adInfo.name,
				AdListType.NATIVEADLIST);
    }
}
