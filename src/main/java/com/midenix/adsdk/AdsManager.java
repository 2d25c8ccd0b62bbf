/*
 * Holds one process-wide ad cache keyed by slot id. `init` seeds the cache with built-in default
 * ads, then schedules `DelayedLoadTask` 500 ms later to fetch the publisher's slot. `getAdsList`
 * serves a cached list or calls `requestAds`. The Volley response from `requestAds` is parsed by
 * `parseAdsList` and cached by `AdsResponseListener`. `onAdsClick` either opens the store directly
 * or hands the ad to `AdsLoader`, depending on the ad's preload flag.
 */
package com.midenix.adsdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.midenix.adsdk.model.Ads;
import com.midenix.adsdk.network.AdsLoader;
import com.midenix.adsdk.network.UrlBuilder;
import com.midenix.adsdk.trackping.TrackUtil;
import com.midenix.adsdk.util.AdsConstants;
import com.midenix.adsdk.util.AdvertisingIdUtils;
import com.midenix.adsdk.util.DeviceUtils;
import com.midenix.adsdk.util.LogUtils;
import com.midenix.adsdk.util.StatisticsUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {

	static {
		LogUtils.makeLogTag(AdsManager.class);
	}
	
	/**
	 * Cache key for the built-in ads that `init` seeds; `shuffleAds`, `DelayedLoadTask` and
	 * `AdsResponseListener` fall back to it when a slot has no ads.
	 */
	public static final String DEFAULT_ADS_SLOT_ID = "solo_default_ads";
	
	/**
	 * Created lazily on the first `getInstance` call and reused after that.
	 */
	private static AdsManager instance;
	/**
	 * Created on the first `requestAds` call and reused for every later request.
	 */
	private RequestQueue requestQueue;
	
	/**
	 * Set only by `init`; the network checks, toasts and requests all read it, so `init` must run
	 * before the other methods.
	 */
	Context context;
	String publisherId;
	String publisherKey;
	
	/**
	 * Maps a slot id to its `AdsList`; the `Collections.synchronizedMap` wrapper makes each single
	 * `get`, `put` or `containsKey` call synchronized.
	 */
	Map adsCache = Collections.synchronizedMap(new HashMap());

	private AdsManager() {}

	public static AdsManager getInstance() {
		if (instance == null) {
			instance = new AdsManager();
		}
		return instance;
	}
	
	/**
	 * Removes every slot, including the default one, so the fallbacks that read
	 * `DEFAULT_ADS_SLOT_ID` depend on `init` running again.
	 */
	public void clearAllData() {
		adsCache.clear();
	}

	public void init(Context context, String strPublisherId, String strPublisherKey, AdsListener listener) {
		AdvertisingIdUtils.prepareAdvertisingId(context);

		this.context = context;
		this.publisherId = strPublisherId;
		this.publisherKey = strPublisherKey;

		AdsList adsList = new AdsList(this);
		// Reads the four `DEFAULT_ADS_` arrays at the same index, so each must be at least as long
		// as the titles array.
		for (int i = 0; i < AdsConstants.DEFAULT_ADS_TITLES.length; i++) {
			Ads item = new Ads();
			item.setTitle(AdsConstants.DEFAULT_ADS_TITLES[i]);
			item.setPackageName(AdsConstants.DEFAULT_ADS_PACKAGENAMES[i]);
			item.setIconUrl(AdsConstants.DEFAULT_ADS_ICONS[i]);
			item.setAppUrl(AdsConstants.DEFAULT_ADS_URLS[i]);
			adsList.ads.add(item);
		}
		// On a repeated `init`, the existing default list is kept and the newly built one is
		// dropped.
		if (!adsCache.containsKey(DEFAULT_ADS_SLOT_ID)) {
			adsCache.put(DEFAULT_ADS_SLOT_ID, adsList);
		}
		
		// `new Handler()` binds to the calling thread's `Looper`, so `init` must run on a thread
		// with one; the load then runs on that thread 500 ms later, not inside `init`.
		Handler handler = new Handler();
		handler.postDelayed(new DelayedLoadTask(this, listener), 500);
	}

	/**
	 * Returns with a toast when offline, and silently for a null or empty key.
	 */
	public void shuffleAds(String key) {
		if (!StatisticsUtils.hasNetwork(context)) {
			Toast.makeText(context, "Network connection failure", Toast.LENGTH_LONG).show();
			return;
		}
		if (adsCache == null || TextUtils.isEmpty(key)) {
			return;
		}
		
		// A key that is not cached shuffles the default slot instead.
		if (adsCache.containsKey(key)) {
			((AdsList) adsCache.get(key)).shuffle();
		}else {
			((AdsList) adsCache.get(DEFAULT_ADS_SLOT_ID)).shuffle();
		}
	}

	/**
	 * A cached key calls the listener synchronously. An uncached key starts a request, and the
	 * listener is called later by `AdsResponseListener` or `AdsErrorListener`. A null or empty key
	 * returns without calling the listener at all.
	 */
	public void getAdsList(String key, AdsListener listener) {
		if (adsCache == null || TextUtils.isEmpty(key)) {
			return;
		}

		if (adsCache.containsKey(key)) {
			listener.onLoadSucceeded(((AdsList) adsCache.get(key)).ads);
		}else {
			requestAds(key, listener);
		}
	}
	
	/**
	 * Builds the GET URL from device and slot parameters and queues a `JsonObjectRequest`. On
	 * success, `AdsResponseListener` caches the result under `key`; errors go to
	 * `AdsErrorListener`.
	 */
	void requestAds(String key, AdsListener listener) {
		UrlBuilder builder = new UrlBuilder(context);
		builder.addParam("size", "15");
		builder.addParam("campaign", DeviceUtils.getCountryISOCode(context));
		builder.addParam("category", "apps");
		builder.addParam("version_code", "113");
		builder.addParam("ads_id", AdvertisingIdUtils.getAdvertisingId());
		builder.addParam("api_level", String.valueOf(Build.VERSION.SDK_INT));

		builder.addYeahMobiUrlParam(key, publisherKey);
		
		// Requests only page 1, with the `size=15` parameter added above.
		String adsUrl = "http://adserver.example:17209/apps?page=1" + builder.toString();

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, adsUrl, null, new AdsResponseListener(this, key, listener), new AdsErrorListener(this, listener));
		requestQueue.add(jor);
	}

	/**
	 * Reads the `"apps"` array and skips any entry that fails to parse; for example, three entries
	 * with one malformed yield a list of two. A missing `"apps"` key throws `JSONException`, which
	 * is caught here, so the method returns an empty list.
	 */
	AdsList parseAdsList(String adsKey, JSONObject json) {
		AdsList adsList = new AdsList(this);
		try {
			JSONArray array = (JSONArray) json.get("apps");
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					try {
						JSONObject o = array.getJSONObject(i);
						Ads item = new Ads(o);
						adsList.ads.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adsList;
	}

	/**
	 * When offline, shows a toast and does nothing else. Otherwise it first stops any `AdsLoader`
	 * WebView load in progress.
	 */
	public void onAdsClick(Ads ad) {
		if (!StatisticsUtils.hasNetwork(context)) {
			Toast.makeText(context, "Network connection failure", Toast.LENGTH_LONG).show();
			return;
		}
		
		AdsLoader.stopWebViewLoading();

		// With preload `"0"`, the click pings the app URL, opens the store page for the package
		// and records the click. Any other value hands the ad to `AdsLoader` with `false`.
		if (ad.getPreload().equals("0")) {
			TrackUtil.trackping(ad.getAppUrl(), context);
			StatisticsUtils.openAppStore(context, StatisticsUtils.getMarketUrl(ad.getPackageName()));
			
			StatisticsUtils.onAdsClick(context, ad);
		}else {
			AdsLoader.loadAds(context, ad, false);
			// Looks up the string resource by name at runtime, so it resolves against the host
			// app's resources.
			int id = context.getResources().getIdentifier("goolge_play_opening", "string", context.getPackageName());
			Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
		}
	}
}
