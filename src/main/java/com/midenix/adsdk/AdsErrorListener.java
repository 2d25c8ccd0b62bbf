package com.midenix.adsdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Handles a failed Volley request for one slot key: the listener gets the default ads.
 */
final class AdsErrorListener implements Response.ErrorListener {
	private AdsManager manager;
	private final AdsListener listener;

	AdsErrorListener(AdsManager manager, AdsListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (listener != null)
			listener.onLoadSucceeded(((AdsList) manager.adsCache.get(AdsManager.DEFAULT_ADS_SLOT_ID)).ads);
	}
}
