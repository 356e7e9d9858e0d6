/*
 * Keeps one ad's string values by key and serializes them to JSON.
 */
package com.selmefen;

import android.os.Handler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One launched ad's record, a map of named values; toString gives it as JSON.
 */
class AdInfo {
	private HashMap params = new HashMap();
	private Handler handler;

	void putParam(String key, String value) {
		params.put(key, value);
	}

	String get(String key) {
		return (String) params.get(key);
	}

	void setHandler(Handler handler) {
		this.handler = handler;
	}

	String getPackName() {
		return get("pack_name");
	}

	String getAdName() {
		return get("ad_name");
	}

	/** The "param" minutes */
	int getParam() {
		// Throws NumberFormatException when "param" is missing or is not a whole number, because
		// get then returns null or that text.
		return Integer.parseInt(get("param"));
	}

	@Override
	public String toString() {
		return new JSONObject(params).toString();
	}
}
