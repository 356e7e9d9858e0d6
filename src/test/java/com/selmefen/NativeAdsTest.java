/*
 * Robolectric tests of the native ad code, run against a local AdServer that each test starts on a
 * new temporary "files" folder and stops afterwards. A test either launches MainActivity or calls
 * NativeAds directly, then polls with waitFor until the background work shows up: a child in the
 * ad container, a listener callback or a drawable. The listener appends "ready" or the error text
 * to calls, so both the number of callbacks and their order can be checked. startMain is static
 * and package-private, and it returns the first ad view that MainActivity shows.
 */
package com.selmefen;

import static com.selmefen.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adserver.AdServer;

import com.zalrotix.menu.MainActivity;
import com.zalrotix.menu.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
	/**
	 * Each test gets a new root, so the files folder the server serves is new every time.
	 * Overwriting offers.json, as the failed-fetch test does, cannot reach another test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private AdServer server;
	private File files;
	/**
	 * Each callback adds exactly one entry, so an entry's index gives its place in the order the
	 * callbacks arrived.
	 */
	private final List calls = new ArrayList();
	private final AdListener listener = new AdListener() {
		public void onAdReady() {
			calls.add("ready");
		}

		public void onAdError(String errorMessage) {
			calls.add(errorMessage);
		}
	};

	/**
	 * A minimal Service with a null binder. It gives setServiceClass a loadable class name to
	 * accept, next to the two names it rejects.
	 */
	public static class OtherService extends Service {
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	@Before
	public void setUp() throws Exception {
		AdTestSupport.reset();
		files = new File(temp.getRoot(), "files");
		server = AdTestSupport.startServer(files);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The program's start, once it shows its ad */
	static NativeAdView startMain() throws Exception {
		// setup() runs the activity through its start, but the ad arrives later. A false result
		// from waitFor fails the assertion here, before getChildAt is reached.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LinearLayout ads = (LinearLayout) main.findViewById(R.id.ad_container);
		assertTrue(waitFor(() -> ads.getChildCount() == 1));
		return (NativeAdView) ads.getChildAt(0);
	}

	@Test
	public void startFetchesTheOffersAndShowsAnAd() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// an app id in the manifest's meta-data is no channel
		Bundle meta = new Bundle();
		meta.putString("SELMEFEN_APP_ID", "meta-app");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		NativeAdView ad = startMain();
		assertEquals("豌豆消消乐", ad.adInfo.name);
		// The app id reported is the one MainActivity supplies, not the "meta-app" value placed in
		// the meta-data above.
		assertEquals("zalrotix-menu", AdConfig.getAppId(app));
		// The stored "naj" preference equals the UTF-8 text of the served offers.json exactly, so
		// the raw response body is what gets cached.
		assertEquals(new String(Files.readAllBytes(new File(files, "offers.json").toPath()), "UTF-8"), AdUtil.getString(app, "naj"));
		// AdServer records each request as path?query, then a space and the body. The endsWith
		// check below therefore requires the request body to be exactly "&setups=" followed by the
		// package name.
		String request = (String) server.received.get(0);
		assertTrue(request, request.startsWith("/api/offers?device_id="));
		assertTrue(request, request.contains("&app_id=zalrotix-menu&") && request.contains("&channel=default&"));
		assertTrue(request, request.endsWith(" &setups=" + app.getPackageName()));
	}

	// The arguments are checked, and a failed fetch is told to the listener
	@Test
	public void initAdsChecksItsArgumentsAndReportsAFailedFetch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try {
			NativeAds.initAds(null, "store", "default", listener);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("请注意：未设置context，请参看文档", e.getMessage());
		}
		try {
			// A one-space id counts as unset, so the check rejects a blank id as well as a null or
			// empty one.
			NativeAds.loadDefaultAds(app, " ", listener);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("请注意：未设置app-id，请参看文档", e.getMessage());
		}
		// An empty offers.json makes the server answer 200 with no body, and this is reported as
		// the first error below.
		Files.write(new File(files, "offers.json").toPath(), new byte[0]);
		NativeAds.loadDefaultAds(app, "store", listener);
		assertTrue(waitFor(() -> calls.size() == 1));
		assertEquals("The result is null", calls.get(0));
		// loadDefaultAds receives only an app id, yet it records "default" as the extra parameter.
		assertEquals("default", AdConfig.getExtraParamValue(app));
		// With the server stopped, the next fetch cannot connect and produces the second,
		// different callback.
		server.stop();
		NativeAds.loadDefaultAds(app, "store", listener);
		assertTrue(waitFor(() -> calls.size() == 2));
		assertEquals("The network connected is failed", calls.get(1));
	}

	@Test
	public void getNativeAdsPagesThroughTheStoredOffersAndStartsTheService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(0, NativeAds.getNativeAds(app, 1).size());
		// an offer that lacks a field spoils the whole list
		AdUtil.putString(app, "naj", "{\"offers\":[{\"name\":\"x\"}]}");
		assertEquals(0, NativeAds.getNativeAds(app, 1).size());
		// Starting MainActivity takes the first offer. The request for two that follows yields
		// only one, and a further request yields none, so getNativeAds hands out each stored offer
		// once.
		NativeAdView first = startMain();
		assertEquals(AdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ArrayList next = NativeAds.getNativeAds(first.context, 2);
		assertEquals(1, next.size());
		assertEquals("晴天天气", ((NativeAdView) next.get(0)).adInfo.name);
		assertEquals(0, NativeAds.getNativeAds(first.context, 1).size());
		// After initAds fetches again and reports "ready", paging starts over from the first
		// offer.
		NativeAds.initAds(first.context, "store", "default", listener);
		assertTrue(waitFor(() -> calls.contains("ready")));
		assertEquals("豌豆消消乐", ((NativeAdView) NativeAds.getNativeAds(first.context, 1).get(0)).adInfo.name);
	}

	@Test
	public void adViewLoadsItsBannerThroughTheCacheAndAnimatesOnceShown() throws Exception {
		final NativeAdView ad = startMain();
		final ImageView banner = (ImageView) ad.findViewById(4685262);
		assertTrue(waitFor(() -> banner.getDrawable() != null));
		assertTrue(ad.adInfo.bannerShown);
		Bitmap bitmap = ((BitmapDrawable) banner.getDrawable()).getBitmap();
		// The banner bitmap is as wide as the screen, so it is scaled to the screen width rather
		// than kept at its file size.
		assertEquals(AdUtil.getScreenWidth((MainActivity) ad.context), bitmap.getWidth());
		assertTrue(new CacheDirectory(ad.context).getFile(ad.adInfo.bannerUrl).exists());
		// The banner is kept both on disk, under a file named from its URL, and in the memory
		// cache as this very Bitmap object.
		assertSame(bitmap, ImageLoader.getInstance(ad.context).memoryCache.get(ad.adInfo.bannerUrl));

		RelativeLayout download = (RelativeLayout) ad.findViewById(4685263);
		StateListDrawable states = (StateListDrawable) download.getChildAt(0).getBackground();
		assertEquals(2, states.getStateCount());
		// Each state of the download button's background is checked by its top-left pixel colour.
		assertEquals(0xFFB8C8E0, ((BitmapDrawable) states.getStateDrawable(0)).getBitmap().getPixel(0, 0));
		assertEquals(0xFFE6ECF5, ((BitmapDrawable) states.getStateDrawable(1)).getBitmap().getPixel(0, 0));
		assertEquals("下载", ((TextView) download.getChildAt(1)).getText().toString());

		NativeAdView second = (NativeAdView) NativeAds.getNativeAds(ad.context, 1).get(0);
		// assertSame rather than assertEquals: the next ad view must show the identical Bitmap
		// instance.
		assertSame(bitmap, ((BitmapDrawable) ((ImageView) second.findViewById(4685262)).getDrawable()).getBitmap());

		// a device calls onDraw only for a view that draws
		assertFalse(ad.willNotDraw());
		ad.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		// Drawing the view once starts an animation that scales it above 1.
		assertTrue(waitFor(() -> ad.getScaleX() > 1.0f));
	}

	@Test
	public void setServiceClassChecksTheNameAndGetNativeAdsStartsThatClass() throws Exception {
		String[] names = { "", "com.selmefen.NoSuchService" };
		for (int i = 0; i < names.length; i++) {
			try {
				NativeAds.setServiceClass(names[i]);
				fail();
			} catch (IllegalArgumentException e) {
				// Both the empty name and a class that does not exist are rejected with the same
				// message built from NativeAds.errorMessage.
				assertEquals("请注意：" + NativeAds.errorMessage, e.getMessage());
			}
		}
		NativeAds.setServiceClass(OtherService.class.getName());
		Application app = RuntimeEnvironment.getApplication();
		// Once a valid name is set, getNativeAds starts that class in place of AdService.
		NativeAds.getNativeAds(app, 1);
		assertEquals(OtherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
