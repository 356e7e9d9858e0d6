/*
 * Holds the ad server's endpoint URLs, each built from baseUrl, and stores the app id and the
 * channel in the ad library's preferences through AdUtil.
 */
package com.selmefen;

import android.content.Context;

/**
 * The ad server's addresses and the app's id and channel there. baseUrl is the setting that
 * points at the ad server: here the stand-in on this machine (stubs/adserver).
 */
public final class AdConfig {
	public static final String META_CHANNEL = "SELMEFEN_CHANNEL";
	public static final String baseUrl = "http://127.0.0.1:8765/";
	/**
	 * Built once when the class loads, so every endpoint is baseUrl followed by its api path, for
	 * example baseUrl + "api/offers".
	 */
	static final String offerListUrl = baseUrl + "api/offers";
	static final String installReportUrl = baseUrl + "api/install";
	static final String statusUrl = baseUrl + "api/status";
	static final String statusPostUrl = baseUrl + "api/status_post";
	/**
	 * Also the preference key under which setChannel stores the channel, so getExtraParamValue
	 * reads that value back, or "" before any set.
	 */
	static final String extraParamKey = "channel";
	static final String tokenSalt = "selmefen";
	/** Names of the device details sent to the server */
	static String collectedInfo = "";

	static void setAppId(Context context, String appId) {
		AdUtil.putString(context, "app_id", appId);
	}

	static String getAppId(Context context) {
		// Returns "" until setAppId has stored an id.
		return AdUtil.getString(context, "app_id");
	}

	static void setChannel(Context context, String channel) {
		AdUtil.putString(context, extraParamKey, channel);
	}

	static String getExtraParamValue(Context context) {
		return AdUtil.getString(context, extraParamKey);
	}
}
