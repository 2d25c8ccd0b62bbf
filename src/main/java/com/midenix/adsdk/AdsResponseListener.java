/*
 * Volley success callback for `requestAds`. It parses the JSON into an `AdsList` for its key. A
 * non-empty list is cached under that key, its first ad is passed to `AdsLoader` with `true`, and
 * the listener receives that list. An empty list gives the listener the default slot's ads
 * instead. A null response calls nothing.
 */
package com.midenix.adsdk;

import com.android.volley.Response;
import com.midenix.adsdk.network.AdsLoader;

import org.json.JSONObject;

final class AdsResponseListener implements Response.Listener {
	private AdsManager manager;
	private final String key;
	private final AdsListener listener;

	AdsResponseListener(AdsManager manager, String key, AdsListener listener) {
		this.manager = manager;
		this.key = key;
		this.listener = listener;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		if (json != null) {
			AdsList adsList = manager.parseAdsList(key, json);
			if (adsList.ads.size() > 0) {
				AdsLoader.stopWebViewLoading();
				// Any load already in progress is stopped before the first ad of the new list is
				// loaded.
				AdsLoader.loadAds(manager.context, adsList.ads.get(0), true);
				manager.adsCache.put(key, adsList);
				if (listener != null)
					listener.onLoadSucceeded(((AdsList) manager.adsCache.get(key)).ads);
			} else {
				if (listener != null)
					listener.onLoadSucceeded(((AdsList) manager.adsCache.get(AdsManager.DEFAULT_ADS_SLOT_ID)).ads);
			}
		}
	}
}
