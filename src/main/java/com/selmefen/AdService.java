/*
 * Runs as a service with one receiver registered for two app-specific actions and for package
 * installs, and every broadcast acts on the static currentAd. A download action fetches the ad's
 * file on a new thread, appends its id to the downed_ad_ids_key preference, reports it and opens
 * the package installer. An open action, or an install of the ad's own package, is reported
 * through OfferManager.
 */
package com.selmefen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import java.io.File;

/**
 * Receives the broadcasts of launched ads: downloads and hands to the installer the ad it is
 * asked to download, and reports opened and installed ads to the ad server.
 */
public class AdService extends Service {
	/** The next offer that getNativeAds shows */
	static int position = 0;
	/** The ad launched last */
	static AdInfo currentAd;
	/**
	 * Created in onCreate; toast sends through it so that the background download thread can show
	 * toasts.
	 */
	ToastHandler toastHandler;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AdInfo ad = currentAd;
			// Broadcasts that arrive before any ad is launched, or after currentAd is cleared, are
			// ignored.
			if (ad == null) {
				return;
			}
			String action = intent.getAction();
			// Matched by suffix; the filter built in onCreate prefixes these actions with this
			// package's name.
			if (action.endsWith(".android.intent.action.add_downloading_app")) {
				download(ad);
			} else if (action.endsWith(".android.intent.action.add_open_app")) {
				OfferManager.getInstance(AdService.this).reportAsync(ad.get("ad_id"), "true");
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
					&& intent.getData().getSchemeSpecificPart().equals(ad.getPackName())) {
				reportInstall(ad.get("ad_id"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		toastHandler = new ToastHandler(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(getPackageName() + ".android.intent.action.add_downloading_app");
		filter.addAction(getPackageName() + ".android.intent.action.add_open_app");
		// The same receiver is registered twice, once per filter.
		registerReceiver(receiver, filter);
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// PACKAGE_ADDED carries a "package:" URI, and a filter without this data scheme would not
		// match it.
		packages.addDataScheme("package");
		registerReceiver(receiver, packages);
	}

	@Override
	public void onDestroy() {
		// A single unregister removes both registrations made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void toast(String text) {
		Message msg = toastHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("toast", text);
		msg.setData(data);
		toastHandler.sendMessage(msg);
	}

	/**
	 * On a thread: downloads the ad's file into the cache, records its id as downloaded, reports
	 * it and starts the package installer.
	 */
	void download(final AdInfo ad) {
		new Thread() {
			public void run() {
				toast("开始下载" + ad.getAdName());
				// The same URL always maps to the same cache file, so a later download of the same
				// ad overwrites it.
				File file = new CacheDirectory(AdService.this).getFile(ad.get("ad_url"));
				try {
					DownloadUtil.download(ad.get("ad_url"), file);
				} catch (Exception e) {
					e.printStackTrace();
					toast(ad.getAdName() + "下载失败");
					// On failure nothing is recorded or reported and no installer opens.
					return;
				}
				toast(ad.getAdName() + "下载完成");
				String adId = ad.get("ad_id");
				// Appends "id," to a comma list; with "17," stored and id 7 the result is "17,7,".
				AdUtil.putString(AdService.this, "downed_ad_ids_key",
						AdUtil.getString(AdService.this, "downed_ad_ids_key") + adId + ",");
				OfferManager.getInstance(AdService.this).reportAsync(adId, "false");
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Needed because startActivity is called from a service rather than from an
				// activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			}
		}.start();
	}

	void reportInstall(final String adId) {
		new Thread() {
			public void run() {
				OfferManager.getInstance(AdService.this).reportInstall(adId);
			}
		}.start();
	}
}
