/*
 * Handles a tap on a menu-type row. It marks that row as selected, redraws the type list, and
 * swaps the dish list to the groups stored under the type's id. It then resets the dish selection
 * to the first group and expands that group.
 */
package com.zalrotix.menu;

import android.view.View;

import java.util.List;

/**
 * position is the row index stored as selectedType. menuTypeId is the type's menu_id and is
 * used to look up getMenusByType().
 */
class MenuGroupClickListener implements View.OnClickListener {
	final MenuTypeAdapter adapter;
	private final int position;
	private final int menuTypeId;

	MenuGroupClickListener(MenuTypeAdapter adapt, int pos, int menuTypeId) {
		adapter = adapt;
		position = pos;
		this.menuTypeId = menuTypeId;
	}

	public void onClick(View v) {
		adapter.activity.firstLoad = false;
		MainActivity.selectedType = position;
		// The redraw must follow the change to selectedType so that getView repaints the highlight
		// on the new row.
		adapter.notifyDataSetChanged();
		adapter.activity.menuAdapter
				.setGroups((List) adapter.activity.menuData.getMenusByType().get(menuTypeId));
		int counts = ((List) adapter.activity.menuData.getMenusByType().get(menuTypeId))
				.size();
		adapter.activity.updateGroupCount(counts);
		adapter.activity.menuListView.setAdapter(adapter.activity.menuAdapter);
		MainActivity.selectedGroup = 0;
		MainActivity.selectedChild = 0;
		adapter.activity.menuListView.expandGroup(0);
	}
}
