/*
 * Creates the two menu tables when the database is first built and fills them on a background
 * thread by parsing six bundled raw XML resources. onCreate creates t_menu_type and t_menu, stores
 * the SQLiteDatabase it was given in a field, and then starts run on a new thread. run passes the
 * type list to a MenuTypeXmlHandler and each of the five dish files to its own MenuXmlHandler, and
 * gives each handler that same stored database. Each handler inserts its rows when its document
 * ends. The application's loaded flag is set only after all six parses return without an
 * exception. onUpgrade drops both tables and rebuilds them through the same path.
 */
package com.zalrotix.menu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrotix.menu.util.MenuApplication;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

class MenuDatabaseHelper extends SQLiteOpenHelper implements Runnable {
	final MenuContentProvider provider;
	/**
	 * Assigned in onCreate before the loader thread is started, so run reads the database that
	 * onCreate received.
	 */
	private SQLiteDatabase database;

	public MenuDatabaseHelper(MenuContentProvider pro, Context context,
			String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		provider = pro;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		database = db;
		database
				.execSQL("create table t_menu_type(_id integer primary key autoincrement,menu_id integer not null,type_name varchar(50) not null,parent_id integer not null,type_order integer)");
		// Dishes link to a type through type_id; the not-null method column is met because Menu
		// defaults its text fields to empty strings.
		database.execSQL("create table t_menu(_id integer primary key autoincrement,menu_id integer not null,type_id integer not null,menu_name varchar(50) not null,method text not null,feature text,notification text,seasoning text,material text)");
		// Fill the new tables from the bundled XML files in the background
		new Thread(this).start();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped before onCreate recreates them, so an upgrade discards every row
		// and reloads them from the XML resources.
		db.execSQL("drop table t_menu_type");
		db.execSQL("drop table t_menu");
		onCreate(db);
	}

	public void run() {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The handlers match localName, which only a namespace-aware parser fills
		spf.setNamespaceAware(true);
		SAXParser sp;
		try {
			sp = spf.newSAXParser();
			MenuTypeXmlHandler typesHandler = new MenuTypeXmlHandler(provider);
			typesHandler.database = database;
			// The type resource is parsed before the five dish files, and each file gets a fresh
			// handler because handlers keep per-document state such as the current field and the
			// collected list.
			sp.parse(
					provider.getContext().getResources()
							.openRawResource(R.raw.menu_type), typesHandler);
			MenuXmlHandler drinkHandler = new MenuXmlHandler(provider);
			drinkHandler.database = database;
			sp.parse(provider.getContext().getResources().openRawResource(
					R.raw.drink), drinkHandler);
			InputStream meatStream = provider.getContext().getResources()
					.openRawResource(R.raw.bigmeat);
			MenuXmlHandler meatHandler = new MenuXmlHandler(provider);
			meatHandler.database = database;
			sp.parse(meatStream, meatHandler);
			InputStream breakfastStream = provider.getContext().getResources()
					.openRawResource(R.raw.breakfast);
			MenuXmlHandler breakfastHandler = new MenuXmlHandler(provider);
			breakfastHandler.database = database;
			sp.parse(breakfastStream, breakfastHandler);
			InputStream smallStream = provider.getContext().getResources()
					.openRawResource(R.raw.smallfood);
			MenuXmlHandler smallFoodHandler = new MenuXmlHandler(provider);
			smallFoodHandler.database = database;
			sp.parse(smallStream, smallFoodHandler);
			InputStream vegetableStream = provider.getContext().getResources()
					.openRawResource(R.raw.vegetable);
			MenuXmlHandler vegetableHandler = new MenuXmlHandler(provider);
			vegetableHandler.database = database;
			sp.parse(vegetableStream, vegetableHandler);
			((MenuApplication) provider.getContext().getApplicationContext()).setDbLoaded(true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
