/*
 * Robolectric tests of the menu app: MainActivity fills a SQLite database through
 * MenuContentProvider, shows the type list and the expandable dish list, and opens MenuActivity
 * for one dish. setUp resets ad state and MainActivity's three selection indexes; because they are
 * static, a selection made in one test would otherwise be seen by the next activity. startMain
 * waits until both lists have rows, because they fill only after setup() returns. count reads any
 * table through the provider.
 */
package com.zalrotix.menu;

import static com.selmefen.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.selmefen.AdTestSupport;
import com.zalrotix.menu.util.MenuApplication;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuAppTest {

	@Before
	public void setUp() throws Exception {
		AdTestSupport.reset();
		MainActivity.selectedType = 0;
		MainActivity.selectedGroup = 0;
		MainActivity.selectedChild = 0;
	}

	private MainActivity startMain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both lists must have rows before a test can read labels or click rows.
		assertTrue(waitFor(() -> typeList(main).getChildCount() > 0 && main.menuListView.getChildCount() > 0));
		return main;
	}

	private static ListView typeList(MainActivity main) {
		return (ListView) main.findViewById(R.id.type_list);
	}

	private static TextView typeLabel(MainActivity main, int row) {
		return (TextView) typeList(main).getChildAt(row).findViewById(R.id.menu_item_name);
	}

	private static int count(String table) {
		// The URI keeps MENU_TYPES's scheme and authority and swaps the path for the table name,
		// so one helper counts either table. The cursor is closed once its size is read.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				MenuContentProvider.MENU_TYPES.buildUpon().path(table).build(), null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void firstStartFillsTheDatabaseOnceAndALaterStartReusesIt() throws Exception {
		MenuApplication app = (MenuApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.isDbLoaded());
		MainActivity main = startMain();
		assertTrue(app.isDbLoaded());
		assertEquals(13, count("t_menu_type"));
		assertEquals(16, count("t_menu"));
		// The count label reflects the groups of the initially selected type, index 0.
		assertEquals("共2类", ((TextView) main.findViewById(R.id.group_count)).getText().toString());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The list shows 5 of the 13 type rows, so it is filtered. t_menu staying at 16 rather
		// than 32 shows the second start did not load the data again.
		assertEquals(5, typeList(again).getAdapter().getCount());
		assertEquals(16, count("t_menu"));
	}

	// An upgrade drops the tables and loads them again
	@Test
	public void upgradeReloadsTheTables() throws Exception {
		MainActivity main = startMain();
		MenuContentProvider provider = (MenuContentProvider) main.getContentResolver()
				.acquireContentProviderClient(MenuContentProvider.AUTHORITY).getLocalContentProvider();
		// Emptying t_menu first means that only a reload can bring the count back to 16.
		provider.helper.getWritableDatabase().execSQL("delete from t_menu");
		MenuDatabaseHelper newer = new MenuDatabaseHelper(provider, main, "menu.db", null, 2);
		SQLiteDatabase db = newer.getWritableDatabase();
		// The reload completes after getWritableDatabase returns, hence the wait.
		assertTrue(waitFor(() -> count("t_menu") == 16));
		db.close();
	}

	// Numbers written with whitespace around them load
	@Test
	public void typeNumbersWithWhitespaceAroundThemLoad() throws Exception {
		MenuContentProvider provider = (MenuContentProvider) startMain().getContentResolver()
				.acquireContentProviderClient(MenuContentProvider.AUTHORITY).getLocalContentProvider();
		MenuTypeXmlHandler handler = new MenuTypeXmlHandler(provider);
		// The handler writes into the provider's database. The type table is cleared so the parsed
		// row is the only one.
		handler.database = provider.helper.getWritableDatabase();
		handler.database.execSQL("delete from t_menu_type");
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		// Each number is padded with newlines, tabs or spaces.
		String types = "<menu_types><menu_type>\n\t<节点ID>\n\t\t6\n\t</节点ID><类型名称>汤羹</类型名称>"
				+ "<父节点> 0 </父节点><顺序> 6 </顺序></menu_type></menu_types>";
		spf.newSAXParser().parse(new ByteArrayInputStream(types.getBytes("UTF-8")), handler);
		Cursor c = handler.database.rawQuery("select menu_id, parent_id, type_order from t_menu_type", null);
		assertTrue(c.moveToFirst());
		// Values such as " 0 " and "\n\t\t6\n\t" must load as 0 and 6, so the handler trims the
		// text before parsing it as a number.
		assertEquals("6 0 6", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
		c.close();
	}

	@Test
	public void typesShowInTypeOrderWithTheSelectedOneHighlighted() throws Exception {
		MainActivity main = startMain();
		String[] names = { "饮品", "大荤", "早点", "小吃", "素菜" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], typeLabel(main, i).getText().toString());
			// Only row 0, the selected type, uses the highlight colour.
			assertEquals(Color.parseColor(i == 0 ? "#FFF47A" : "#B6A598"), typeLabel(main, i).getCurrentTextColor());
		}
	}

	@Test
	public void tappingATypeShowsItsGroupsAndSelectsTheFirstDish() throws Exception {
		final MainActivity main = startMain();
		// Setting group 1 first lets the check below show that tapping a type resets selectedGroup
		// to 0.
		MainActivity.selectedGroup = 1;
		typeList(main).getChildAt(4).performClick();
		assertTrue(waitFor(() -> main.menuListView.getChildCount() > 2));
		assertEquals(4, MainActivity.selectedType);
		assertEquals(0, MainActivity.selectedGroup);
		assertEquals(Color.parseColor("#FFF47A"), typeLabel(main, 4).getCurrentTextColor());
		assertEquals(Color.parseColor("#B6A598"), typeLabel(main, 0).getCurrentTextColor());
		assertEquals("共2类", ((TextView) main.findViewById(R.id.group_count)).getText().toString());
		// Rows in the expanded list: 0 is the first group's header, 1 and 2 are its dishes, and 3
		// is the second group's header. Only the first group is expanded.
		assertEquals("叶菜", ((TextView) main.menuListView.getChildAt(0)).getText().toString());
		assertTrue(main.menuListView.isGroupExpanded(0));
		assertEquals("蒜蓉菠菜", ((TextView) main.menuListView.getChildAt(1)).getText().toString());
		assertEquals(Color.parseColor("#B50000"), ((TextView) main.menuListView.getChildAt(1)).getCurrentTextColor());
		assertEquals("豆制品", ((TextView) main.menuListView.getChildAt(3)).getText().toString());
	}

	@Test
	public void tappingADishHighlightsItAndOpensIt() throws Exception {
		MainActivity main = startMain();
		TextView first = (TextView) main.menuListView.getChildAt(1);
		TextView second = (TextView) main.menuListView.getChildAt(2);
		second.performClick();
		assertEquals(Color.parseColor("#B50000"), second.getCurrentTextColor());
		assertEquals(Color.parseColor("#7C7C7C"), first.getCurrentTextColor());
		// The tapped row is list row 2, but selectedChild is 1, its index within the group.
		assertEquals(1, MainActivity.selectedChild);
		Intent opened = shadowOf(main).getNextStartedActivity();
		// The started intent carries the tapped dish's menu_id. MenuActivity is built from that
		// same intent and shows each field after its label.
		assertEquals(102, opened.getIntExtra("menu_id", 0));
		MenuActivity dish = Robolectric.buildActivity(MenuActivity.class, opened).setup().get();
		assertEquals("热豆浆", ((TextView) dish.findViewById(R.id.menu_name)).getText().toString());
		assertEquals("材料：黄豆", ((TextView) dish.findViewById(R.id.material)).getText().toString());
		assertEquals("调料：白糖", ((TextView) dish.findViewById(R.id.seasoning)).getText().toString());
		assertEquals("做法：黄豆泡发后打浆，煮沸五分钟。", ((TextView) dish.findViewById(R.id.method)).getText().toString());
		assertEquals("特点：香浓", ((TextView) dish.findViewById(R.id.feature)).getText().toString());
		assertEquals("注意：须煮透", ((TextView) dish.findViewById(R.id.notification)).getText().toString());
	}
}
