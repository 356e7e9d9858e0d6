/*
 * On create it builds the adapters and MenuData, shows the menus, and asks NativeAds to load ads
 * with this activity as listener. showMenus polls every 200 ms until the application reports the
 * database filled, then binds the top types and the groups of the type at selectedType, and
 * expands the group at selectedGroup. Once ads are ready, onAdReady adds the native ad views it
 * gets to the ad container.
 */
package com.zalrotix.menu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmefen.AdListener;
import com.selmefen.NativeAds;
import com.zalrotix.menu.model.MenuType;
import com.zalrotix.menu.util.MenuApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the menu types on the left, the selected type's groups of dishes beside them and
 * a native ad below. The selection is static, so it outlives the activity.
 */
public class MainActivity extends Activity implements AdListener {
	/**
	 * Index into the top types; showMenus throws when it is past the end of that list.
	 */
	static int selectedType = 0;
	static int selectedGroup = 0;
	static int selectedChild = 0;
	boolean firstLoad = true;
	LayoutInflater inflater;
	MenuPanel menuAdapter;
	MenuData menuData;
	ExpandableListView menuListView;
	/**
	 * Set by MenuPanel to the label of the selected dish, the one drawn in red.
	 */
	TextView selectedLabel;
	private MenuTypeAdapter typeAdapter;
	private TextView groupCount;
	private LinearLayout adContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		inflater = getLayoutInflater();
		menuListView = (ExpandableListView) findViewById(R.id.menu_list);
		groupCount = (TextView) findViewById(R.id.group_count);
		adContainer = (LinearLayout) findViewById(R.id.ad_container);
		typeAdapter = new MenuTypeAdapter(this);
		menuAdapter = new MenuPanel(this);
		menuData = new MenuData(getContentResolver());
		showMenus();
		// App id and channel come from string resources, and this activity receives onAdReady or
		// onAdError.
		NativeAds.initAds(this, getString(R.string.ad_app_id), getString(R.string.ad_channel), this);
	}

	/**
	 * Shows the types and the selected type's groups once the database is filled; until then it
	 * looks again every 200 ms.
	 */
	void showMenus() {
		// The flag is read before the tables, so rows read after it was set are complete.
		boolean loaded = ((MenuApplication) getApplication()).isDbLoaded();
		// load runs even while the flag is false, because the first query creates the database,
		// and its creation starts the filling.
		menuData.load();
		if (!loaded) {
			menuListView.postDelayed(new Runnable() {
				public void run() {
					showMenus();
				}
			}, 200);
			return;
		}
		List types = menuData.getTopTypes();
		typeAdapter.setItems(types);
		((ListView) findViewById(R.id.type_list)).setAdapter(typeAdapter);
		// Every top type has a list in the map, possibly empty, so the lookup by the selected
		// type's menu_id never returns null.
		List groups = (List) menuData.getMenusByType().get(((MenuType) types.get(selectedType)).getMenuId());
		menuAdapter.setGroups(groups);
		updateGroupCount(groups.size());
		menuListView.setAdapter(menuAdapter);
		// Guards expandGroup when this type has fewer groups than the saved selectedGroup.
		if (groups.size() > selectedGroup) {
			menuListView.expandGroup(selectedGroup);
		}
	}

	void updateGroupCount(int count) {
		groupCount.setText(getString(R.string.group_count, count));
	}

	public void onAdReady() {
		// Asks for one ad; every view in the returned list is added below the menus.
		ArrayList ads = NativeAds.getNativeAds(this, 1);
		for (int i = 0; i < ads.size(); i++) {
			adContainer.addView((View) ads.get(i));
		}
	}

	public void onAdError(String errorMessage) {
		Log.w("MainActivity", errorMessage);
	}
}
