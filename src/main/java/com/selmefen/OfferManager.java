package com.selmefen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton that reads device and app details once, builds the shared query string,
 * fetches the offer list and launches or reports ads. The static maps are shared by every caller
 * in the process.
 */
final class OfferManager {

	private static String imsiCache = "";
	/**
	 * Keyed by offer name and filled by parseOffers. A later offer with the same name overwrites
	 * the earlier URL. launchAd reads NATIVEADLIST ads from here.
	 */
	static HashMap downloadUrls = new HashMap();
	static HashMap adListIds = new HashMap();
	static HashMap timeTaskIds = new HashMap();
	static HashMap signTaskIds = new HashMap();
	static HashMap installTaskIds = new HashMap();
	private static OfferManager instance = null;
	AdListener listener;
	private Context context = null;
	HttpClient httpClient = null;
	String deviceId = "";
	private String deviceModel = "";
	private String osType = "";
	private String osVersion = "";
	private String countryCode = "";
	private String language = "";
	private String appVersionName = "";
	private int appVersionCode = 1;
	private String libraryVersion = "";
	private String screenDensity = "";
	private String screenLayout = "";
	private String screenWidth = "";
	private String screenHeight = "";
	String baseParams = "";
	Map extraParams = new HashMap();
	/**
	 * The handler binds to the constructing thread's Looper. Worker threads post results through
	 * it, so listener callbacks run on that thread.
	 */
	private final Handler resultHandler = new ResultHandler(this);
	
	/**
	 * initDeviceInfo must run first, because every field below comes from it. Values are
	 * concatenated as they are; only model and OS version were URL-encoded there.
	 */
	private OfferManager(Context context) {
		this.httpClient = new HttpClient();
		
		this.context = context;
		initDeviceInfo();
		baseParams += "device_id=" + deviceId + "&";
		baseParams += "imsi=" + getImsi(context) + "&";
		baseParams += "device_name=" + deviceModel + "&";
		baseParams += "os_type=" + osType + "&";
		baseParams += "os_version=" + osVersion + "&";
		baseParams += "country_code=" + countryCode + "&";
		baseParams += "language=" + language + "&";
		baseParams += "app_id=" + AdConfig.getAppId(context) + "&";
		baseParams += "app_package_name=" + context.getPackageName() + "&";
		baseParams += AdConfig.extraParamKey + "=" + AdConfig.getExtraParamValue(context) + "&";
		baseParams += "app_version=" + appVersionName + "&";
		baseParams += "appvc=" + appVersionCode + "&";
		baseParams += "library_version=" + libraryVersion;
		
		// Density and layout are set together or not at all, so they are added as a pair. Width
		// and height are always appended, even when empty, e.g. "&screen_width=&screen_height=".
		if ((screenDensity.length() > 0) && (screenLayout.length() > 0)) {
			baseParams += "&";
			baseParams += "screen_density=" + screenDensity + "&";
			baseParams += "screen_layout_size=" + screenLayout;
		}
		baseParams += "&";
		baseParams += "screen_width=" + screenWidth;
		baseParams += "&";
		baseParams += "screen_height=" + screenHeight;
	}

	/**
	 * The first caller's context is kept for the process; contexts passed later are ignored.
	 */
	static OfferManager getInstance(Context context) {
		if (instance == null) {
			instance = new OfferManager(context);
		}
		return instance;
	}

	/**
	 * Native ads carry no task fields, so fixed values are stored first. The task_type comparison
	 * below then always finds a value for them.
	 */
	private AdInfo buildAdRecord(String url, AdListType type) {
		HashMap params = parseQuery(url);
		if (type == AdListType.NATIVEADLIST) {
			params.put("task_type", "-1");
			params.put("param", "-1");
			params.put("task_id", "-1");
			params.put("number", "0");
		}

		// A missing key gives the text "null", not a null reference, so the decode calls below
		// never receive null.
		String adName = String.valueOf(params.get("ad_name"));//广告名
		String installNote = String.valueOf(params.get("setup_tips"));//安装提示语
		String beforeTips = String.valueOf(params.get("befour_tips"));
		String cate = String.valueOf(params.get("cate"));
		// If one decode throws, the fields after it stay URL-encoded.
		try {
			adName = URLDecoder.decode(adName, "utf-8");
			beforeTips = URLDecoder.decode(beforeTips, "utf-8");
			installNote = URLDecoder.decode(installNote, "utf-8");
			cate = URLDecoder.decode(cate, "utf-8");
		} catch (Exception e) {
		}
		// "00" means no notice
		if ((installNote != null) && (installNote.equals("00"))) {
			installNote = null;
		}
		if ((beforeTips != null) && (beforeTips.equals("00"))) {
			beforeTips = null;
		}
		AdInfo adRecord = new AdInfo();
		if (type == AdListType.NATIVEADLIST) {
			adRecord.putParam("isNativeAD", "true");
		}
		adRecord.putParam("ad_current_url", url);
		adRecord.putParam("ad_down", (String) params.get("down"));
		adRecord.putParam("ad_shortcut", (String) params.get("add_kj"));
		adRecord.putParam("ad_id", (String) params.get("ad_id"));
		adRecord.putParam("ad_name", adName);
		adRecord.putParam("pack_name", (String) params.get("pack_name"));
		adRecord.putParam("ad_active_time", (String) params.get("active_time"));
		adRecord.putParam("ad_url", url);
		adRecord.putParam("ad_install_notice", installNote);
		adRecord.putParam("ad_inefficacy_notice", beforeTips);
		adRecord.putParam("ad_efficacy_use_type", cate);
		adRecord.putParam("ad_opentime", "0");
		adRecord.putParam("ad_starttime", "0");
		adRecord.putParam("0", (String) params.get("ad_size"));

		adRecord.putParam("task_type", (String) params.get("task_type"));//任务类型
		adRecord.putParam("param", (String) params.get("param"));
		adRecord.putParam("task_id", (String) params.get("task_id"));
		adRecord.putParam("task_number", (String) params.get("number"));
		adRecord.putParam("total_number", (String) params.get("total_number"));
		// Only task types "2" and "0" record a due date; every type keeps date_diff.
		if ((params.get("task_type").equals("2"))
				|| (params.get("task_type").equals("0"))) {
			adRecord.putParam("due_date", (String) params.get("due_date"));//到期日期
			adRecord.putParam("date_diff", (String) params.get("date_diff"));
		} else {
			adRecord.putParam("date_diff", (String) params.get("date_diff"));
		}
		return adRecord;
	}
	
	/**
	 * The IMSI is cached for the process. An empty cache is looked up again on every call. Without
	 * READ_PHONE_STATE the result is "" and nothing is cached; a null subscriber id becomes "".
	 */
	static String getImsi(Context context) {
		String imsi = "";
		if ((imsiCache == null) || ("".equals(imsiCache))) {
			int permissionReadPhone = context
					.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
			if (permissionReadPhone == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager phoneMgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (phoneMgr != null) {
					imsiCache = phoneMgr.getSubscriberId();
				}
				if (imsiCache == null)
					imsiCache = "";
				imsi = imsiCache;
			}
		} else {
			imsi = imsiCache;
		}
		return imsi;
	}
	
	/**
	 * Expects {"offers":[...]}. Every listed field is required, and one missing field aborts the
	 * whole parse. downloadUrls entries added before the failure remain.
	 */
	static List parseOffers(String jsonText) {
		try {
			List list = new ArrayList();
			JSONObject json = new JSONObject(jsonText);
			if (json != null) {

				JSONArray jsonArray = json.getJSONArray("offers");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject offerJson = jsonArray.getJSONObject(i);
					HashMap offer = new HashMap();
					offer.put("icon", offerJson.getString("icon"));
					offer.put("name", offerJson.getString("name"));
					offer.put("text", offerJson.getString("text"));
					offer.put("description", offerJson
							.getString("description"));
					offer.put("size", offerJson.getString("size"));
					offer.put("ver", offerJson.getString("ver"));
					offer.put("ad_id", offerJson.getString("ad_id"));
					offer.put("banner_url", offerJson.getString("banner_url"));
					offer.put("operator", offerJson.getString("operator"));
					offer.put("pack_name", offerJson.getString("pack_name"));
					offer.put("download", offerJson.getString("download"));
					downloadUrls.put((String) offer.get("name"),
							(String) offer.get("download"));
					list.add(offer);
				}
			} else {
				throw new Exception("未能获取列表，请稍后重试。");
			}

			return list;
		} catch (Throwable t) {
			// Checked JSON exceptions are rethrown unchanged without a throws clause.
			throw sneakyThrow(t);
		}
	}

	// Splits the query part of a URL into key/value pairs
	private static HashMap parseQuery(String query) {
		// Parses the text after the first '?'. With no '?', indexOf gives -1 and the whole string
		// is parsed, e.g. "a=1&b" gives {a="1", b=""}. A repeated key keeps its last value.
		String pairs = query.substring(query.indexOf("?") + "?".length());
		String[] pair = pairs.split("&");
		HashMap params = new HashMap();
		for (String str : pair) {
			String[] keyValue = str.split("=");
			if (keyValue.length == 1) {
				params.put(keyValue[0], "");
			} else {
				params.put(keyValue[0], keyValue[1]);
			}
		}
		return params;
	}

	/**
	 * A NameNotFoundException skips everything after getPackageInfo, leaving the field defaults
	 * ("" and version code 1).
	 */
	private void initDeviceInfo() {
		try {
			PackageManager pkgMgr = this.context.getPackageManager();
			PackageInfo packageInfo = pkgMgr.getPackageInfo(
					context.getPackageName(), 0);
			this.appVersionName = packageInfo.versionName;
			this.appVersionCode = packageInfo.versionCode;
			this.osType = "android";
			this.deviceModel = URLEncoder.encode(Build.MODEL);
			this.osVersion = URLEncoder.encode(Build.VERSION.RELEASE);
			this.countryCode = Locale.getDefault().getCountry();
			this.language = Locale.getDefault().getLanguage();
			AdConfig.collectedInfo += "language";
			this.libraryVersion = "1.0.0.s";
			try {
				TelephonyManager tm = (TelephonyManager) this.context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					deviceId = tm.getDeviceId();
				}
				// A null, empty, all-zero or "0" id is replaced by the fixed "emulator0000000".
				// Any other id is lowercased.
				boolean emulator = false;
				if (deviceId == null) {
					emulator = true;
				} else if ((deviceId.length() == 0)
						|| (deviceId.equals("000000000000000"))
						|| (deviceId.equals("0"))) {
					emulator = true;
				} else {
					deviceId = deviceId.toLowerCase();
				}

				if (emulator)
					deviceId = "emulator0000000";
			} catch (Exception e) {
				deviceId = "emulator0000000";
			}
			try {
				DisplayMetrics metric = new DisplayMetrics();

				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(metric);
				Configuration config = context.getResources()
						.getConfiguration();
				screenDensity = "" + metric.densityDpi;
				// The screen size class, 1 small to 4 xlarge
				screenLayout = ""
						+ (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
				screenWidth = "" + metric.widthPixels;
				screenHeight = "" + metric.heightPixels;
			} catch (Exception ignored) {
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}
	}

	/**
	 * Returns "-1" for null input or input without '{' or '}'. Returns "" when the key is absent
	 * or parsing fails; otherwise returns the value. Only the text from the first '{' to the last
	 * '}' is parsed, so "x{"status":"1"}y" yields "1".
	 */
	String getJsonValue(String jsonStr, String key) {
		String result = "";
		try {
			if ((jsonStr != null) && (jsonStr != "") && (jsonStr.trim() != "")) {
				if ((jsonStr.indexOf("{") == -1)
						|| (jsonStr.indexOf("}") == -1)) {
					result = "-1";
				} else {
					jsonStr = jsonStr.substring(jsonStr.indexOf("{"),
							jsonStr.lastIndexOf("}") + 1);
					JSONObject json = new JSONObject(jsonStr);
					if (json != null) {
						result = json.optString(key);
						if ((result == null) || ("".equals(result)))
							result = "";
					}
				}
			} else
				result = "-1";
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Runs on a worker thread. The response is stored under "naj" before message 0 is sent, so it
	 * is already saved when onAdReady runs.
	 */
	public void fetchOffers() {
		try {
			String setupString = HttpClient.getSetupsParam(context);
			String url = buildBaseUrl().replaceAll(" ", "%20");
			String response = this.httpClient.request(AdConfig.offerListUrl, url, setupString);
			int offset = "&setups=".length();
			// The setup string begins with "&setups=" (8 characters). The package list is saved
			// only when it is longer than 10 characters after trimming, and only after the request
			// has returned.
			if (setupString.trim().length() > offset + 10) {
				String installedPacknames = setupString.substring(offset);
				if ((installedPacknames != null)
						&& (!installedPacknames.equals(""))) {
					HttpClient.saveInstalledPackages(installedPacknames);
				}
			}
			if ((response != null) && (!response.trim().equals(""))) {
				AdUtil.putString(this.context, "naj", response);
				resultHandler.sendEmptyMessage(0);
			} else {
				Message msg = this.resultHandler.obtainMessage();
				msg.what = 1;
				msg.obj = "The result is null";
				resultHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = this.resultHandler.obtainMessage();
			msg.what = 1;
			msg.obj = "The network connected is failed";
			this.resultHandler.sendMessage(msg);
		}
	}

	/**
	 * The listener must be set before the thread starts, because the handler dereferences it.
	 */
	void startFetch(AdListener listener) {
		this.listener = listener;
		new Thread(new FetchTask(this)).start();
	}

	public void reportInstall(String adId) {
		try {
			String url = buildBaseUrl() + "&ad_id=" + adId;
			// The token is a hash of device id, ad id and salt; the device id is also sent in the
			// query. Failures are ignored and not retried.
			String token = AdUtil.hash(this.deviceId + adId
					+ AdConfig.tokenSalt);
			url = url + "&token=" + token;
			this.httpClient.request(AdConfig.installReportUrl, url);
		} catch(Exception e) {
		}
	}
	
	void launchAd(String adId, AdListType type) {
		String url = null;
		// The appended defaults give buildAdRecord a task_type and date_diff for plain list ads.
		if (type == AdListType.ADLIST) {
			String adListId = (String) adListIds.get(adId);
			url = AdConfig.baseUrl
					+ "api/adlist/"
					+ adListId
					+ "&task_type=-1&param=-1&date_diff=-1";
		} else if (type == AdListType.ADSIGNTASKLIST) {
			String signTaskId = (String) signTaskIds.get(adId);
			url = AdConfig.baseUrl
					+ "api/adlist/"
					+ signTaskId;
		}else if (type == AdListType.ADTIMETASKLIST) {
			String timeTaskId = (String) timeTaskIds.get(adId);
			url = AdConfig.baseUrl
					+ "api/adlist/"
					+ timeTaskId;
		}else if (type == AdListType.ADINSTALLTASKLIST) {
			String installTaskId = (String) installTaskIds.get(adId);
			url = AdConfig.baseUrl
					+ "api/adlist/"
					+ installTaskId;
		}else if (type == AdListType.NATIVEADLIST) {
			url = (String) downloadUrls.get(adId);
		}
		AdInfo adRecord = buildAdRecord(url, type);
		adRecord.setHandler(resultHandler);
		Intent intent = this.context.getPackageManager()
				.getLaunchIntentForPackage(adRecord.getPackName());
		// If a launch intent exists, the app is started. Only when it also appears in the saved
		// installed list is the open-app broadcast sent with a play-time toast. Otherwise the
		// downloading broadcast is sent. Both action names are prefixed with the host package
		// name, and currentAd is set before broadcasting.
		if (intent != null) {
			if (HttpClient.getInstalledPackages().contains(adRecord.getPackName())) {
				Intent openIntent = new Intent(this.context.getPackageName() + "."
						+ "android.intent.action.add_open_app");
				openIntent.putExtra("app", adRecord.toString());
				AdService.currentAd = adRecord;
				this.context.sendBroadcast(openIntent);
				if(adRecord.getParam() > 0)
				{
					Toast.makeText(context, "试玩"+adRecord.getAdName()+"广告累计"+adRecord.getParam()+"分钟,奖励轻松到手～", Toast.LENGTH_LONG).show();
				}
			}
			this.context.startActivity(intent);
		} else {
			intent = new Intent(this.context.getPackageName() + "."
					+ "android.intent.action.add_downloading_app");
			intent.putExtra("app", adRecord.toString());
			AdService.currentAd = adRecord;
			this.context.sendBroadcast(intent);
		}
	}

	/**
	 * true adds c to the query for statusUrl; false passes "c=id" as the third request argument to
	 * statusPostUrl. On status "1", the id's entry is removed from the stored "downed_ad_ids_key"
	 * list.
	 */
	void reportAdStatus(String adId, boolean installReport) {
		String url = buildBaseUrl();
		String statusResult = null;
		if (installReport) {
			String installParam = "&c=" + adId;
			url = url + installParam;
			statusResult = this.httpClient.request(AdConfig.statusUrl, url);
		} else {
			String reportParam = "c=" + adId;
			statusResult = this.httpClient.request(AdConfig.statusPostUrl, url, reportParam);
		}
		if ((statusResult != null) && (!statusResult.trim().equals(""))) {
			String status = getJsonValue(statusResult, "status");
			if ((status != null) && (status.equals("1"))) {
				String nativeCache = AdUtil.getString(this.context,
						"downed_ad_ids_key");
				// Each entry is the id and a comma; only this id's entry goes
				nativeCache = ("," + nativeCache).replace("," + adId + ",", ",").substring(1);
				AdUtil.putString(this.context, "downed_ad_ids_key", nativeCache);
			}
		}
	}

	/**
	 * The network type is read on every call, so changes since construction show up.
	 */
	String buildBaseUrl() {
		return this.baseParams + "&net="
				+ NetworkUtil.getNetworkType(this.context);
	}

	void reportAsync(String adId, String installReport) {
		new Thread(new ReportTask(this, installReport, adId)).start();
	}
	
	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable throwable) throws T {
		throw (T) throwable;
	}
}
