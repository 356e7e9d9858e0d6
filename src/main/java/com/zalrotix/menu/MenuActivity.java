/*
 * Queries t_menu for the row with the given menu_id and type_id, fills six labels from the first
 * match, and closes the cursor.
 */
package com.zalrotix.menu;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.zalrotix.menu.model.Menu;

/**
 * Shows one dish, read by the extras menu_id and menu_type_id.
 */
public class MenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// A missing extra defaults to 0, and the query then looks for ids equal to 0.
		int menuId = getIntent().getIntExtra("menu_id", 0);
		int typeId = getIntent().getIntExtra("menu_type_id", 0);
		// The ids are bound as selection arguments, so they are passed as strings; the null
		// projection returns every column readMenu reads.
		Cursor c = getContentResolver().query(MenuContentProvider.MENUS, null,
				"menu_id=? and type_id=?",
				new String[] { String.valueOf(menuId), String.valueOf(typeId) }, null);
		// With no matching row the labels keep whatever text the layout gives them.
		if (c.moveToFirst()) {
			Menu menu = MenuData.readMenu(c);
			((TextView) findViewById(R.id.menu_name)).setText(menu.getMenuName());
			((TextView) findViewById(R.id.material)).setText(getString(R.string.material, menu.getMaterial()));
			((TextView) findViewById(R.id.seasoning)).setText(getString(R.string.seasoning, menu.getSeasoning()));
			((TextView) findViewById(R.id.method)).setText(getString(R.string.method, menu.getMethod()));
			((TextView) findViewById(R.id.feature)).setText(getString(R.string.feature, menu.getFeature()));
			((TextView) findViewById(R.id.notification)).setText(getString(R.string.notification, menu.getNotification()));
		}
		// Closed whether or not a row matched.
		c.close();
	}
}
