/*
 * Reads the menu-type XML with SAX and stores each type in t_menu_type. startElement opens a new
 * MenuType at each menu_type element. For four field elements, whose names are written as Unicode
 * escapes, it records which field the next text belongs to. characters writes the trimmed text
 * into that field, and endElement adds the finished type to the list. endDocument then inserts the
 * whole list in one transaction.
 */
package com.zalrotix.menu;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zalrotix.menu.model.MenuType;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class MenuTypeXmlHandler extends DefaultHandler {
	final MenuContentProvider provider;
	SQLiteDatabase database;
	List menuTypes = new ArrayList();
	/**
	 * The value -1 means no field is open. Each field takes its value from its first non-blank
	 * text chunk, after which characters sets this back to -1, so whitespace between elements is
	 * ignored.
	 */
	private int currentField = -1;
	private final int IS_MENU_TYPE_ID = 1;
	private final int IS_MENU_TYPE_NAME = 2;
	private final int IS_MENU_PARENT_ID = 3;
	private final int IS_MENU_TYPE_ORDER = 4;
	MenuType currentType;

	MenuTypeXmlHandler(MenuContentProvider pro) {
		provider = pro;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String chars = new String(ch, start, length);
		chars = chars.trim();
		if (!chars.equals("")) {
			switch (currentField) {
			case IS_MENU_TYPE_ID:
				currentType.setMenuId(Integer.parseInt(chars));
				break;
			case IS_MENU_TYPE_NAME:
				// Unlike the numeric fields, the name is stored untrimmed from the raw chunk.
				currentType.setTypeName(new String(ch, start, length));
				break;
			case IS_MENU_PARENT_ID:
				currentType.setParentId(Integer.parseInt(chars));
				break;
			case IS_MENU_TYPE_ORDER:
				currentType.setSortOrder(Integer.parseInt(chars));
				break;
			}
			currentField = -1;
			super.characters(ch, start, length);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// All inserts share one transaction; for example, 20 parsed types become 20 inserts
		// committed together.
		database.beginTransaction();
		for (int index = 0; index < menuTypes.size(); index++) {
			ContentValues values = new ContentValues();
			values.put("menu_id", ((MenuType) menuTypes.get(index))
					.getMenuId());
			values.put("type_name",
					((MenuType) menuTypes.get(index)).getTypeName());
			values.put("parent_id",
					((MenuType) menuTypes.get(index)).getParentId());
			values.put("type_order",
					((MenuType) menuTypes.get(index)).getSortOrder());
			database.insert("t_menu_type", "", values);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// The type is appended only at its closing tag, after its child field values have been
		// read.
		if (localName.equals("menu_type")) {
			menuTypes.add(currentType);
		}
		super.endElement(uri, localName, name);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals("menu_type")) {
			currentType = new MenuType();
		}
		if (localName != null && localName.equals("\u8282\u70b9ID")) {
			currentField = IS_MENU_TYPE_ID;
		} else if (localName.equals("\u7c7b\u578b\u540d\u79f0")) {
			currentField = IS_MENU_TYPE_NAME;
		} else if (localName.equals("\u7236\u8282\u70b9")) {
			currentField = IS_MENU_PARENT_ID;
		} else if (localName.equals("\u987a\u5e8f")) {
			currentField = IS_MENU_TYPE_ORDER;
		}
		super.startElement(uri, localName, name, attributes);
	}
}
