/*
 * Static helpers: string preferences in one private file, a dp-to-pixel conversion, the screen
 * width, and an MD5 hex digest that the report token is built from.
 */
package com.selmefen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.security.MessageDigest;

/**
 * Preferences, sizes and the report token.
 */
final class AdUtil {
	private static final String PREFS = "selmefen";

	/** Returns "" for a key never written */
	static String getString(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	static void putString(Context context, String key, String value) {
		// commit writes synchronously and returns only once the value is stored.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/** The lower-case hex MD5 of text */
	static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0..255, so %02x always writes two
				// digits; -1 becomes "ff".
				hex.append(String.format("%02x", digest[i] & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
