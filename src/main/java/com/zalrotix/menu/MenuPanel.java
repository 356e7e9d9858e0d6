/*
 * An expandable list adapter over MenuGroup objects: each group shows a sub-type's name and its
 * children are that sub-type's dishes. Views are plain TextViews, reused when convertView is
 * given. Each child view gets a MenuItemClickListener carrying the dish's ids and positions, and
 * the child at MainActivity's selectedGroup and selectedChild is drawn red and stored as the
 * activity's selectedLabel.
 */
package com.zalrotix.menu;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalrotix.menu.model.Menu;
import com.zalrotix.menu.model.MenuGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the selected type, each a sub-type with its dishes. Each dish row is a label that
 * opens the dish; the selected dish is shown in red.
 */
class MenuPanel extends BaseExpandableListAdapter {
	final MainActivity activity;
	private List groups = new ArrayList();

	MenuPanel(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void setGroups(List g) {
		// The list is kept by reference; notifyDataSetChanged makes the list view redraw from it.
		groups = g;
		notifyDataSetChanged();
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		return ((MenuGroup) groups.get(groupPosition)).getMenus().size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((MenuGroup) groups.get(groupPosition)).getMenus().get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		// Ids are menu_id values, which hasStableIds declares stay with the same item across
		// changes.
		return ((MenuGroup) groups.get(groupPosition)).getType().getMenuId();
	}

	public long getChildId(int groupPosition, int childPosition) {
		return ((Menu) getChild(groupPosition, childPosition)).getMenuId();
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView title = convertView == null ? new TextView(activity) : (TextView) convertView;
		title.setPadding(60, 16, 16, 16);
		title.setTextSize(18);
		title.setText(((MenuGroup) groups.get(groupPosition)).getType().getTypeName());
		return title;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView label = convertView == null ? new TextView(activity) : (TextView) convertView;
		Menu menu = (Menu) getChild(groupPosition, childPosition);
		label.setPadding(90, 16, 16, 16);
		label.setTextSize(16);
		label.setText(menu.getMenuName());
		// The selection is matched by group and child position, not by dish id.
		if (groupPosition == MainActivity.selectedGroup
				&& childPosition == MainActivity.selectedChild) {
			// Both branches set a color because a reused view may still be red from a row that was
			// selected earlier.
			label.setTextColor(Color.parseColor("#B50000"));
			activity.selectedLabel = label;
		} else {
			label.setTextColor(Color.parseColor("#7C7C7C"));
		}
		// A new listener on every bind, so a reused view always refers to the dish it now shows.
		label.setOnClickListener(new MenuItemClickListener(this, menu.getMenuId(), label,
				menu.getTypeId(), groupPosition, childPosition));
		return label;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
