/*
 * Prints the start screen as text: the type list with a star before the selected type, the
 * group-count heading, each group's type name with its dishes indented, and the number of ads with
 * the banner's width in pixels.
 */
package com.zalrotix.menu;

import static com.selmefen.AdTestSupport.waitFor;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import adserver.AdServer;

import com.selmefen.AdConfig;
import com.zalrotix.menu.model.Menu;
import com.zalrotix.menu.model.MenuGroup;
import com.zalrotix.menu.model.MenuType;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README), not a test: under Robolectric, its host here, it runs the
 * stand-in ad server on stubs/adserver/files, launches MainActivity, waits until the database is
 * filled and an ad is shown, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The server is listening before the activity fetches, and the finally block frees its
		// port whatever happens while printing.
		AdServer server = new AdServer(AdConfig.baseUrl, new File("stubs/adserver/files"));
		try {
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			final ListView types = (ListView) main.findViewById(R.id.type_list);
			final LinearLayout ads = (LinearLayout) main.findViewById(R.id.ad_container);
			// The wait covers three things: a type adapter, an ad in the container, and a drawable
			// in that ad's banner.
			waitFor(() -> types.getAdapter() != null && ads.getChildCount() > 0
					&& ((ImageView) ads.getChildAt(0).findViewById(4685262)).getDrawable() != null);
			System.out.println("== Types");
			for (int i = 0; i < types.getAdapter().getCount(); i++) {
				System.out.println((i == MainActivity.selectedType ? "* " : "  ")
						+ ((MenuType) types.getAdapter().getItem(i)).getTypeName());
			}
			// The heading is formatted from the same string resource and group count that the
			// screen's label uses.
			System.out.println("== " + main.getString(R.string.group_count, main.menuAdapter.getGroupCount()));
			for (int g = 0; g < main.menuAdapter.getGroupCount(); g++) {
				MenuGroup group = (MenuGroup) main.menuAdapter.getGroup(g);
				System.out.println(group.getType().getTypeName());
				for (int c = 0; c < group.getMenus().size(); c++) {
					System.out.println("  " + ((Menu) group.getMenus().get(c)).getMenuName());
				}
			}
			System.out.println("== Ads shown: " + ads.getChildCount() + ", banner "
					+ ((ImageView) ads.getChildAt(0).findViewById(4685262)).getDrawable().getIntrinsicWidth() + " px wide");
		} finally {
			server.stop();
		}
	}
}
