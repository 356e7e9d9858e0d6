/*
 * Holds one menu type: its XML id, display name, parent id and sort order, all of which are copied
 * into t_menu_type. The name starts empty, so a type with no name text still inserts a non-null
 * value.
 */
package com.zalrotix.menu.model;

public class MenuType {
	private int rowId;
	private int parentId;
	private int menuId;
	private int sortOrder;
	private String typeName = "";

	public int getRowId() {
		return rowId;
	}

	public void setTypeName(String name) {
		typeName = name;
	}

	public void setMenuId(int id) {
		menuId = id;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setParentId(int parent) {
		parentId = parent;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setSortOrder(int order) {
		sortOrder = order;
	}

	public int getParentId() {
		return parentId;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
