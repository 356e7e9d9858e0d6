/*
 * Handles a tap on a dish label. It turns the previously selected label grey, highlights this one,
 * and remembers it on the activity. It then opens MenuActivity with the dish id and type id as
 * extras.
 */
package com.zalrotix.menu;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class MenuItemClickListener implements View.OnClickListener {
	final MenuPanel panel;
	private final int menuId;
	private final TextView label;
	private final int menuTypeId;
	private final int groupPosition;
	private final int childPosition;

	MenuItemClickListener(MenuPanel panel, int menuId, TextView label,
			int menuTypeId, int groupPosition, int childPosition) {
		this.panel = panel;
		this.menuId = menuId;
		this.label = label;
		this.menuTypeId = menuTypeId;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	public void onClick(View v) {
		System.out.println("click :" + menuId);
		if (panel.activity.selectedLabel != null) {
			panel.activity.selectedLabel.setTextColor(Color.parseColor("#7C7C7C"));
		}
		label.setTextColor(Color.parseColor("#B50000"));
		panel.activity.selectedLabel = label;
		Intent i = new Intent(panel.activity, MenuActivity.class);
		i.putExtra("menu_id", menuId);
		i.putExtra("menu_type_id", menuTypeId);
		panel.activity.startActivity(i);
		// These static fields record which group and child held the tapped dish, so other code can
		// read them without this listener.
		MainActivity.selectedGroup = groupPosition;
		MainActivity.selectedChild = childPosition;
	}
}
