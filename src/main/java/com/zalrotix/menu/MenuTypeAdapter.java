/*
 * Supplies the list of menu types to a list view, one row per type. A row's name is highlighted
 * when its position equals MainActivity.selectedType. Each row gets a MenuGroupClickListener that
 * carries the row position and the type id. setItems must be called before the view asks for a
 * count.
 */
package com.zalrotix.menu;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotix.menu.model.MenuType;

import java.util.List;

class MenuTypeAdapter extends BaseAdapter {
	private List items;
	final MainActivity activity;

	MenuTypeAdapter(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void setItems(List i) {
		items = i;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The row id is the type's menu_id from the XML, not its list position.
		return ((MenuType) items.get(position)).getMenuId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView itemName;
		LinearLayout wrapper = null;
		// Recycled rows are reused so the layout is inflated only for new rows; both branches
		// still reset the text, colour and listener below.
		if (convertView == null) {
			wrapper = (LinearLayout) activity.inflater.inflate(
					R.layout.menu_type_item, null);
			itemName = (TextView) wrapper.findViewById(R.id.menu_item_name);
		} else {
			wrapper = (LinearLayout) convertView;
			itemName = (TextView) convertView.findViewById(R.id.menu_item_name);
		}
		System.out.println("position:" + position);
		itemName.setText(((MenuType) items.get(position)).getTypeName());
		if (position == MainActivity.selectedType) {
			itemName.setTextColor(Color.parseColor("#FFF47A"));
		} else {
			itemName.setTextColor(Color.parseColor("#B6A598"));
		}
		int menuId = ((MenuType) items.get(position)).getMenuId();
		wrapper.setOnClickListener(new MenuGroupClickListener(this, position,
				menuId));
		return wrapper;
	}
}
