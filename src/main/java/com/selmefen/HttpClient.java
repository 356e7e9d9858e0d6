/*
 * Makes blocking GET or form-encoded POST calls with 10-second timeouts, returns the body as UTF-8
 * text and wraps any failure in a RuntimeException naming the URL. It also builds the setups query
 * part from the installed package list and keeps a static string of package names, which is
 * overwritten by each save.
 */
package com.selmefen;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Talks to the ad server. A request that fails throws a RuntimeException.
 */
class HttpClient {
	/** The installed package names sent with the last offer list request */
	private static String installedPackages = "";

	/** GET url?query and return the answer's text */
	String request(String url, String query) {
		return request(url, query, null);
	}

	/** POST body to url?query, or GET it when body is null, and return the answer's text */
	String request(String url, String query, String body) {
		try {
			// "?" is always appended, so an empty query gives a URL ending in "?".
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null) {
				// Without doOutput, getOutputStream would throw instead of sending the body.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// For an error status getInputStream throws, so a server error also ends in the
			// RuntimeException.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				text.write(buffer, 0, count);
			}
			in.close();
			conn.disconnect();
			return text.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException("request " + url + " failed", e);
		}
	}

	/** "&setups=" and the installed packages' names, comma separated */
	static String getSetupsParam(Context context) {
		List packages = context.getPackageManager().getInstalledPackages(0);
		StringBuilder names = new StringBuilder("&setups=");
		for (int i = 0; i < packages.size(); i++) {
			// The comma goes only between names: packages a and b give "&setups=a,b", and no
			// packages give "&setups=".
			if (i > 0) {
				names.append(",");
			}
			names.append(((PackageInfo) packages.get(i)).packageName);
		}
		return names.toString();
	}

	static void saveInstalledPackages(String names) {
		installedPackages = names;
	}

	static String getInstalledPackages() {
		return installedPackages;
	}
}
