/*
 * Classifies the active network as wifi, mobile or none through ConnectivityManager.
 */
package com.selmefen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkUtil {

	/** "wifi", "mobile" for any other network, or "none" */
	static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network this is null; any type other than wifi, ethernet for one, counts
		// as mobile.
		if (info == null) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
