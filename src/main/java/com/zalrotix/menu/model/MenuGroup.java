/*
 * Pairs a sub-type with a mutable list of its dishes, which MenuData fills through getMenus.
 */
package com.zalrotix.menu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One sub-type with its dishes, a group of the expandable dish list.
 */
public class MenuGroup {
	private final MenuType type;
	private final List menus = new ArrayList();

	public MenuGroup(MenuType type) {
		this.type = type;
	}

	public MenuType getType() {
		return type;
	}

	public List getMenus() {
		return menus;
	}
}
