/*
 * Holds one dish as read from the XML and written to t_menu. Text fields start as empty strings,
 * so a dish whose file lacks an element stores empty text rather than null and still satisfies the
 * not-null method column.
 */
package com.zalrotix.menu.model;

public class Menu {
	/**
	 * The XML handler never sets this, so it stays 0 unless setRowId is called.
	 */
	private int rowId;
	private String menuName = "";
	private int menuId;
	private int typeId;
	private String method = "";
	private String feature = "";
	private String seasoning = "";
	private String material = "";
	private String notification = "";

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public void setRowId(int rid) {
		rowId = rid;
	}

	public int getRowId() {
		return rowId;
	}

	public void setMenuName(String menu) {
		menuName = menu;
	}

	public void setMenuId(int id) {
		menuId = id;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMethod(String meth) {
		method = meth;
	}

	public void setTypeId(int tId) {
		typeId = tId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setFeature(String fe) {
		feature = fe;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setSeasoning(String sea) {
		seasoning = sea;
	}

	public String getMethod() {
		return method;
	}

	public void setMaterial(String ma) {
		material = ma;
	}

	public String getFeature() {
		return feature;
	}

	public String getSeasoning() {
		return seasoning;
	}

	public String getMaterial() {
		return material;
	}
}
