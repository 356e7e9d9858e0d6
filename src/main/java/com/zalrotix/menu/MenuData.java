/*
 * load reads t_menu_type ordered by type_order and splits the rows into top types, those with
 * parent_id 0, and sub-types. Each sub-type whose parent is a top type becomes a MenuGroup
 * appended to that parent's list, and t_menu rows ordered by _id join the group whose sub-type
 * menu_id equals their type_id. Each load replaces the previous results.
 */
package com.zalrotix.menu;

import android.content.ContentResolver;
import android.database.Cursor;

import com.zalrotix.menu.model.Menu;
import com.zalrotix.menu.model.MenuGroup;
import com.zalrotix.menu.model.MenuType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the menu tables through the provider. getMenusByType maps a top-level type's menu_id to
 * its groups, one per sub-type in type_order.
 */
class MenuData {
	private final ContentResolver resolver;
	private List topTypes = new ArrayList();
	private Map menusByType = new HashMap();

	MenuData(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Reads both tables again. The first read creates the database, which is then filled on
	 * another thread.
	 */
	void load() {
		// Fresh collections on every call, so lists handed out before a reload are left unchanged.
		topTypes = new ArrayList();
		menusByType = new HashMap();
		List subTypes = new ArrayList();
		Cursor c = resolver.query(MenuContentProvider.MENU_TYPES, null, null, null, "type_order");
		while (c.moveToNext()) {
			MenuType type = new MenuType();
			type.setMenuId(c.getInt(c.getColumnIndex("menu_id")));
			type.setTypeName(c.getString(c.getColumnIndex("type_name")));
			type.setParentId(c.getInt(c.getColumnIndex("parent_id")));
			type.setSortOrder(c.getInt(c.getColumnIndex("type_order")));
			if (type.getParentId() == 0) {
				topTypes.add(type);
				// The int key is boxed to an Integer, and lookups by int box too, so they match.
				menusByType.put(type.getMenuId(), new ArrayList());
			} else {
				subTypes.add(type);
			}
		}
		c.close();
		Map groups = new HashMap();
		for (int i = 0; i < subTypes.size(); i++) {
			MenuType type = (MenuType) subTypes.get(i);
			// A sub-type whose parent is another sub-type or an unknown id gets null here and is
			// left out.
			List parentGroups = (List) menusByType.get(type.getParentId());
			if (parentGroups != null) {
				MenuGroup group = new MenuGroup(type);
				parentGroups.add(group);
				groups.put(type.getMenuId(), group);
			}
		}
		c = resolver.query(MenuContentProvider.MENUS, null, null, null, "_id");
		while (c.moveToNext()) {
			// Dishes whose type_id names no group, a top type for one, are skipped.
			MenuGroup group = (MenuGroup) groups.get(c.getInt(c.getColumnIndex("type_id")));
			if (group != null) {
				group.getMenus().add(readMenu(c));
			}
		}
		c.close();
	}

	/**
	 * Reads the current row only; the caller moves the cursor and closes it.
	 */
	static Menu readMenu(Cursor c) {
		Menu menu = new Menu();
		menu.setRowId(c.getInt(c.getColumnIndex("_id")));
		menu.setMenuId(c.getInt(c.getColumnIndex("menu_id")));
		menu.setTypeId(c.getInt(c.getColumnIndex("type_id")));
		menu.setMenuName(c.getString(c.getColumnIndex("menu_name")));
		menu.setMethod(c.getString(c.getColumnIndex("method")));
		menu.setFeature(c.getString(c.getColumnIndex("feature")));
		menu.setNotification(c.getString(c.getColumnIndex("notification")));
		menu.setSeasoning(c.getString(c.getColumnIndex("seasoning")));
		menu.setMaterial(c.getString(c.getColumnIndex("material")));
		return menu;
	}

	List getTopTypes() {
		return topTypes;
	}

	Map getMenusByType() {
		return menusByType;
	}
}
