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
		// The text comes from the "toast" key in the message bundle.
		Toast.makeText(this.host, msg.getData().getString("toast"), Toast.LENGTH_LONG).show();
	}
}
