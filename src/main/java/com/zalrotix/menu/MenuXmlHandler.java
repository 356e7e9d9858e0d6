/*
 * Reads one dish XML file with SAX and stores each dish in t_menu. Each start tag clears the text
 * buffer and, if it names a known field element, records that field. characters appends every text
 * chunk to the buffer, and the matching end tag copies the buffer into that field of the current
 * Menu. A menu end tag adds the current Menu to the list, and endDocument inserts the whole list
 * in one transaction.
 */
package com.zalrotix.menu;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zalrotix.menu.model.Menu;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class MenuXmlHandler extends DefaultHandler {
	final MenuContentProvider provider;
	SQLiteDatabase database;
	List menus;
	/**
	 * This buffer is replaced at every start tag, so it holds only the text read since the latest
	 * element opened.
	 */
	private StringBuffer textBuffer;
	private int currentField;
	private final int IS_MENU_ID = 1;
	private final int IS_MENU_TYPE_ID = 2;
	private final int IS_MENU_NAME = 3;
	private final int IS_MENU_METHOD = 4;
	private final int IS_MENU_FEATURE = 5;
	private final int IS_MENU_SEASONING = 6;
	private final int IS_MENU_MATERIAL = 7;
	private final int IS_MENU_NOTIFICATION = 8;
	Menu currentMenu;

	MenuXmlHandler(MenuContentProvider pro) {
		super();
		// The value -1 means no field element is open.
		currentField = -1;
		menus = new ArrayList();
		provider = pro;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// One element's text can arrive in several chunks, so the chunks are joined here and read
		// only at the end tag.
		textBuffer.append(new String(ch, start, length));
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		// Every dish in the file is inserted inside one transaction and committed together.
		database.beginTransaction();
		for (int index = 0; index < menus.size(); index++) {
			ContentValues values = new ContentValues();
			values.put("menu_id", ((Menu) menus.get(index)).getMenuId());
			values.put("type_id",
					((Menu) menus.get(index)).getTypeId());
			values.put("menu_name", ((Menu) menus.get(index))
					.getMenuName());
			values.put("method", ((Menu) menus.get(index))
					.getMethod());
			values.put("feature", ((Menu) menus.get(index))
					.getFeature());
			values.put("seasoning", ((Menu) menus.get(index))
					.getSeasoning());
			values.put("material", ((Menu) menus.get(index))
					.getMaterial());
			values.put("notification", ((Menu) menus.get(index))
					.getNotification());
			database.insert("t_menu", "", values);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("menu")) {
			menus.add(currentMenu);
		}
		// The buffer goes into the field chosen by the latest start tag, once; the menu's own end
		// tag then finds no field open.
		switch (this.currentField) {
		case IS_MENU_ID:
			// Only the id fields are trimmed before parsing, so a buffer of " 12 " becomes 12. The
			// text fields keep their surrounding whitespace.
			currentMenu.setMenuId(Integer.parseInt(textBuffer.toString()
					.trim()));
			break;
		case IS_MENU_TYPE_ID:
			currentMenu.setTypeId(Integer.parseInt(textBuffer.toString().trim()));
			break;
		case IS_MENU_NAME:
			currentMenu.setMenuName(textBuffer.toString());
			break;
		case IS_MENU_METHOD:
			currentMenu.setMethod(textBuffer.toString());
			break;
		case IS_MENU_FEATURE:
			currentMenu.setFeature(textBuffer.toString());
			break;
		case IS_MENU_SEASONING:
			currentMenu.setSeasoning(textBuffer.toString());
			break;
		case IS_MENU_MATERIAL:
			currentMenu.setMaterial(textBuffer.toString());
			break;
		case IS_MENU_NOTIFICATION:
			currentMenu.setNotification(textBuffer.toString());
			break;
		}
		currentField = -1;
		super.endElement(uri, localName, name);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		textBuffer = new StringBuffer();
		if (localName.equals("menu")) {
			currentMenu = new Menu();
		}
		if (localName != null && localName.equals("id")) {
			currentField = IS_MENU_ID;
		} else if (localName.equals("type_id")) {
			currentField = IS_MENU_TYPE_ID;
		} else if (localName.equals("menu_name")) {
			currentField = IS_MENU_NAME;
		} else if (localName.equals("method")) {
			currentField = IS_MENU_METHOD;
		} else if (localName.equals("function")) {
			currentField = IS_MENU_FEATURE;
		} else if (localName.equals("seasoning")) {
			currentField = IS_MENU_SEASONING;
		} else if (localName.equals("material")) {
			currentField = IS_MENU_MATERIAL;
		} else if (localName.equals("notification")) {
			currentField = IS_MENU_NOTIFICATION;
		}
		super.startElement(uri, localName, name, attributes);
	}
}
