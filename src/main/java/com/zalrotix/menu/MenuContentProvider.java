/*
 * Serves read-only queries over menu.db: query maps a content URI to one of two tables and passes
 * projection, selection, arguments and sort order straight to SQLite. insert, delete and update
 * change nothing, and getType returns null.
 */
package com.zalrotix.menu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Answers queries of t_menu_type and t_menu; the last path segment names the table. The database
 * is created, and filled, on the first query.
 */
public class MenuContentProvider extends ContentProvider {
	static final String AUTHORITY = "com.zalrotix.menu.provider";
	static final Uri MENU_TYPES = Uri.parse("content://" + AUTHORITY + "/t_menu_type");
	static final Uri MENUS = Uri.parse("content://" + AUTHORITY + "/t_menu");
	MenuDatabaseHelper helper;

	@Override
	public boolean onCreate() {
		// The helper receives this provider; the database opens only when query first calls
		// getReadableDatabase.
		helper = new MenuDatabaseHelper(this, getContext(), "menu.db", null, 1);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String table = uri.getLastPathSegment();
		// Any other last segment, or a URI with no path at all, throws before an unknown table
		// name reaches SQLite.
		if (!"t_menu_type".equals(table) && !"t_menu".equals(table)) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		// No grouping or having clause; a null projection selects all columns.
		return helper.getReadableDatabase().query(table, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
