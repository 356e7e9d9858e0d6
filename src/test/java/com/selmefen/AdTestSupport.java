/*
 * Test helpers: reset clears the OfferManager and ImageLoader singletons by reflection and
 * restores other statics, startServer copies the stub files into a folder and serves them at
 * baseUrl, and waitFor polls a condition while advancing the main looper.
 */
package com.selmefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the ad server on a copy of stubs/adserver/files, a fresh ad library for
 * each test, and waiting for threads while the main looper runs.
 */
public class AdTestSupport {

	/** Forgets what earlier tests left in the ad library's statics */
	public static void reset() throws Exception {
		for (Class c : new Class[] { OfferManager.class, ImageLoader.class }) {
			Field instance = c.getDeclaredField("instance");
			// setAccessible lets the test write the field even when it is private.
			instance.setAccessible(true);
			instance.set(null, null);
		}
		OfferManager.downloadUrls.clear();
		HttpClient.saveInstalledPackages("");
		// Points NativeAds at the real service class again and clears the ad position and current
		// ad left by earlier tests.
		NativeAds.serviceClass = AdService.class;
		AdService.position = 0;
		AdService.currentAd = null;
	}

	/** Starts the ad server on a copy of the stand-in's files, which tests may change */
	public static AdServer startServer(File copy) throws Exception {
		File files = new File("stubs/adserver/files");
		copy.mkdirs();
		for (File f : files.listFiles()) {
			// Files.copy without a replace option fails when a target exists, so copy must be a
			// new or empty folder.
			Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
		}
		return new AdServer(AdConfig.baseUrl, copy);
	}

	/** Runs the main looper until done holds, for ten seconds at most */
	public static boolean waitFor(BooleanSupplier done) throws Exception {
		// Each round advances the looper's clock 100 ms and sleeps 20 ms of real time, so
		// background threads get about ten seconds over 500 rounds.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
