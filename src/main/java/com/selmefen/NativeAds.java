/*
 * Entry point for the native ads. initAds checks its arguments, stores the app id and channel in
 * AdConfig, starts OfferManager fetching and resets AdService.position. getNativeAds later starts
 * the service, parses the offer string read under key naj into OfferDetail records and builds one
 * NativeAdView per ad, starting at AdService.position and advancing it so the next call continues
 * from there. Clicks come back through registerAdList. All state sits in static fields shared by
 * the whole process.
 */
package com.selmefen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class NativeAds {
	static Context appContext;
	static String appId = "";
	/**
	 * Shared text for the exceptions loadClass throws; it asks for the custom activity and service
	 * to be declared in AndroidManifest.xml.
	 */
	static String errorMessage = "请在AndroidMenifest.xml中声明自定义的activity和service";
	static long lastLoadTime = -1L;
	static long requestCount = 0L;
	static int[] defaultMargins = { 10, 10, 10, 10 };	
	
	static Class serviceClass = AdService.class;

	/**
	 * Resolves name with Class.forName. A null or empty name, or an unknown class, throws
	 * IllegalArgumentException; the empty-name throw is not a ClassNotFoundException, so it passes
	 * straight through the catch.
	 */
	static Class loadClass(Class defaultClass, String name) {
		Class clazz;
		try {
			if (name == null || name.equals("")) {
				throw new IllegalArgumentException("请注意：" + errorMessage);
			}
			clazz = Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("请注意：" + errorMessage);
		}
		return clazz;
	}

	public static ArrayList getNativeAds(Context context, int adCount) {
		return buildNativeAds(context, adCount, AdImageType.PIC, defaultMargins);
	}

	/**
	 * Returns an empty list, not null, when no offers are found or parsing fails.
	 */
	private static ArrayList buildNativeAds(Context context, int adCount, AdImageType adImageType, int[] margins) {
		// The service is started before anything is checked, even when the result turns out empty.
		startAdService(context);
		ArrayList adViews = new ArrayList();
		ArrayList adList = null;
		String nativeAds = AdUtil.getString(context, "naj");
		if (nativeAds == null || nativeAds.trim().equals("")) {
			return adViews;
		}
		try {
			adList = new ArrayList();
			ArrayList nativeAdsList = (ArrayList) OfferManager
					.parseOffers(nativeAds);
			for (int i = 0; i < nativeAdsList.size(); i++) {
				HashMap adMap = (HashMap) nativeAdsList.get(i);
				OfferDetail adInfo = new OfferDetail();
				adInfo.name = ((String) adMap.get("name"));
				adInfo.text = ((String) adMap.get("text"));
				adInfo.bannerUrl = ((String) adMap.get("banner_url"));
				adInfo.adId = ((String) adMap.get("ad_id"));
				adInfo.iconUrl = ((String) adMap.get("icon"));
				adList.add(adInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return adViews;
		}

		// position is read once as startIndex but incremented on every pass, including the pass
		// that breaks. Example: 5 offers, position 3, adCount 4: adCount stays 4; i=0 uses index
		// 3, i=1 uses index 4, i=2 raises position to 6 and breaks. Two views come back and
		// position is left at 6.
		int startIndex = AdService.position;
		ImageLoader imageLoader = ImageLoader.getInstance(context);
		if (adList.size() < adCount) {
			adCount = adList.size();
		}
		for (int i = 0; i < adCount; ++i) {
			++AdService.position;
			if (startIndex + i > adList.size() - 1) {
				break;
			}
			OfferDetail adInfo = (OfferDetail) adList.get(startIndex + i);
			NativeAdView nativeAdView = new NativeAdView(context);
			nativeAdView.setViewMargin(margins);
			nativeAdView = nativeAdView.bindAd(adInfo, imageLoader);
			nativeAdView.setClickable(true);
			nativeAdView.setFocusable(true);
			adViews.add(nativeAdView);
		}
		return adViews;
	}

	private static void startAdService(Context context) {
		context.startService(new Intent(context, serviceClass));
	}

	/**
	 * Exceptions from the launch are printed and do not reach the click handler.
	 */
	public static void registerAdList(Context context, String name, AdListType listType) {
		try {
			OfferManager.getInstance(context).launchAd(name, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The store argument becomes the app id, with channel "default".
	 */
	public static void loadDefaultAds(Context context, String store, AdListener listener) {
		initAds(context, store, "default", listener);
	}

	/**
	 * A null listener passes the checks but skips all setup, so nothing is stored or fetched.
	 */
	public static void initAds(Context context, String appId, String channel, AdListener listener) {
		if (context == null) {
			throw new IllegalArgumentException("请注意：未设置context，请参看文档");
		}
		if (appId == null || appId.trim().equals("")) {
			throw new IllegalArgumentException("请注意：未设置app-id，请参看文档");
		}
		if (listener != null) {
			// appContext must be set before resolveMetaValue, which reads it.
			NativeAds.appContext = context;
			AdConfig.setAppId(context, appId);
			String nativeChannel = NativeAds.resolveMetaValue(channel);
			// resolveMetaValue returns null only when channel was null; that case is stored as
			// empty.
			if (nativeChannel == null || nativeChannel.trim().equals("")) {
				nativeChannel = "";
			}
			AdConfig.setChannel(context, nativeChannel);
			OfferManager.getInstance(context).startFetch(listener);
			// Resetting position makes the next getNativeAds start from the first offer.
			AdService.position = 0;
		}
	}

	/**
	 * If loadClass throws, serviceClass keeps its current class.
	 */
	public static void setServiceClass(String name) {
		NativeAds.serviceClass = NativeAds.loadClass(
				NativeAds.serviceClass, name);
	}
	
	/**
	 * A non-empty META_CHANNEL manifest meta-data value overrides value. Otherwise value is
	 * returned unchanged.
	 */
	private static String resolveMetaValue(String value) {
        String newValue = value;
        String metaValue = "";
        PackageManager packageManager = appContext.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo != null) {
                metaValue = appInfo.metaData.getString(AdConfig.META_CHANNEL);
                if (metaValue != null && !metaValue.trim().equals("")) {
                    newValue = metaValue;
                }
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
        }
        return newValue;
    }
}
