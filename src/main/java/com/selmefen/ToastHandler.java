package com.selmefen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
	final AdService host;

	ToastHandler(AdService service) {
		this.host = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// Duration 1 is Toast.LENGTH_LONG; the text comes from the "toast" key in the message
		// bundle.
		Toast.makeText(this.host, msg.getData().getString("toast"), 1).show();
	}
}
