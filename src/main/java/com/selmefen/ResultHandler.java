package com.selmefen;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 calls onAdReady, 1 passes obj as error text; other codes are ignored.
 */
class ResultHandler extends Handler {
	final OfferManager owner;

	ResultHandler(OfferManager offerManager) {
		this.owner = offerManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			this.owner.listener.onAdReady();
			return;
		case 1:
			String errorMsg = (String) msg.obj;
			this.owner.listener.onAdError(errorMsg);
		}
	}
}
