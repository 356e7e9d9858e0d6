/*
 * Keeps a db_loaded flag in the menu preferences file; MainActivity reads it to decide when the
 * tables can be shown.
 */
package com.zalrotix.menu.util;

import android.app.Application;

/**
 * The application. Whether the database has been filled is kept in preferences, because the
 * tables are filled only once, when the database is created.
 */
public class MenuApplication extends Application {
	private static final String PREFS = "menu";
	private static final String DB_LOADED = "db_loaded";

	public boolean isDbLoaded() {
		return getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(DB_LOADED, false);
	}

	public void setDbLoaded(boolean loaded) {
		// commit writes synchronously, so the flag is stored once this returns.
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(DB_LOADED, loaded).commit();
	}
}
