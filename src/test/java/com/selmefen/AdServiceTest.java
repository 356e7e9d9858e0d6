/*
 * Robolectric tests of AdService against a local AdServer that serves a temporary copy of the stub
 * files. Each test resets the ad library's statics, starts the server and creates the service so
 * its receiver is registered, then drives a native ad from NativeAdsTest.startMain. Checks cover
 * broadcasts, started activities, toasts, requests the server received and the downed_ad_ids_key
 * preference. Background threads are awaited with waitFor, which also runs the main looper.
 */
package com.selmefen;

import static com.selmefen.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RelativeLayout;

import adserver.AdServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private AdServer server;
	private File files;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Must come first, because singletons and statics of the ad library survive between tests
		// in one JVM.
		AdTestSupport.reset();
		files = new File(temp.getRoot(), "files");
		server = AdTestSupport.startServer(files);
		app = RuntimeEnvironment.getApplication();
		// the system creates the service that getNativeAds starts
		Robolectric.buildService(AdService.class).create();
	}

	@After
	public void tearDown() {
		// Stops the server so that the next test can listen at the same baseUrl.
		server.stop();
	}

	private Intent lastBroadcast() {
		List sent = shadowOf(app).getBroadcastIntents();
		// The most recent broadcast; throws when none has been sent.
		return (Intent) sent.get(sent.size() - 1);
	}

	/**
	 * True when some received request starts with start and contains part, for example
	 * "/api/status_post?" with " c=7".
	 */
	private boolean received(String start, String part) {
		for (int i = 0; i < server.received.size(); i++) {
			String request = (String) server.received.get(i);
			if (request.startsWith(start) && request.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tappingAnUninstalledAdDownloadsReportsAndInstallsIt() throws Exception {
		// an ad downloaded earlier stays on the list
		AdUtil.putString(app, "downed_ad_ids_key", "17,");
		NativeAdView ad = NativeAdsTest.startMain();
		((RelativeLayout) ad.findViewById(4685263)).getChildAt(0).performClick();
		// The click on the first child of view 4685263 must broadcast the download action with the
		// ad's record as JSON in the extra "app".
		Intent broadcast = lastBroadcast();
		assertEquals(app.getPackageName() + ".android.intent.action.add_downloading_app", broadcast.getAction());
		JSONObject record = new JSONObject(broadcast.getStringExtra("app"));
		assertEquals("7", record.getString("ad_id"));
		assertEquals("com.demo.pea", record.getString("pack_name"));

		// The installer is started from the download thread, so the test waits for it.
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The served pea.apk and the file handed to the installer must have equal content, showing
		// that the whole body was copied.
		assertEquals(new String(Files.readAllBytes(new File(files, "pea.apk").toPath())),
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		// Two toasts are expected: the start toast and the completion toast.
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2));
		assertTrue(ShadowToast.showedToast("开始下载Pea"));
		assertEquals("Pea下载完成", ShadowToast.getTextOfLatestToast());
		// reported as downloaded; status "1" takes the id off the downloaded list
		assertTrue(waitFor(() -> received("/api/status_post?", " c=7")));
		// The download appended 7, so a return to exactly "17," shows that only that id was
		// removed and the earlier one kept.
		assertTrue(waitFor(() -> AdUtil.getString(app, "downed_ad_ids_key").equals("17,")));
	}

	// An ad the server does not know keeps its id on the downloaded list
	@Test
	public void statusZeroKeepsTheDownloadedId() throws Exception {
		NativeAdView ad = NativeAdsTest.startMain();
		// An empty offer list means the server no longer knows ad 7.
		Files.write(new File(files, "offers.json").toPath(), "{\"offers\":[]}".getBytes());
		ad.findViewById(4685262).performClick();
		assertTrue(waitFor(() -> received("/api/status_post?", " c=7")));
		// Leaves time for any late preference write before the value is checked.
		Thread.sleep(300);
		assertEquals("7,", AdUtil.getString(app, "downed_ad_ids_key"));
	}

	@Test
	public void tappingAnInstalledAdOpensItAndReportsOpenAndInstall() throws Exception {
		PackageInfo pea = new PackageInfo();
		pea.packageName = "com.demo.pea";
		pea.applicationInfo = new ApplicationInfo();
		pea.applicationInfo.packageName = pea.packageName;
		// Installs the ad's package and a launcher activity, so the ad counts as installed and can
		// be opened.
		shadowOf(app.getPackageManager()).installPackage(pea);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pea.packageName;
		launcher.activityInfo.name = "com.demo.pea.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pea.packageName), launcher);

		NativeAdView ad = NativeAdsTest.startMain();
		ad.findViewById(4685262).performClick();
		// An installed ad is launched directly rather than downloaded.
		assertEquals("com.demo.pea", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(app.getPackageName() + ".android.intent.action.add_open_app", lastBroadcast().getAction());
		assertTrue(waitFor(() -> received("/api/status?", "&c=7")));

		// Sends the broadcast the system sends after an install; the service reports it because
		// the package matches currentAd.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.pea")));
		// The expected token is the MD5 of deviceId, the ad id and tokenSalt, in that order.
		String token = AdUtil.hash(OfferManager.getInstance(app).deviceId + "7" + AdConfig.tokenSalt);
		assertTrue(waitFor(() -> received("/api/install?", "&ad_id=7&token=" + token)));
	}
}
