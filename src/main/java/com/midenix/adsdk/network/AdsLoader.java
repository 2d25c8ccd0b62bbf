package com.midenix.adsdk.network;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midenix.adsdk.model.Ads;
import com.midenix.adsdk.util.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows an ad's click url in one hidden WebView until it reaches a store link. A click opens that
 * link; a preload keeps it, so that a later click of the same ad opens it at once.
 */
public class AdsLoader {
	private static WebView webView;
	private static final Map<String, String> storeLinks = new HashMap<String, String>();

	public static void loadAds(final Context context, Ads ad, final boolean preload) {
		final String appUrl = ad.getAppUrl();
		String storeLink = storeLinks.get(appUrl);
		if (storeLink == null && isStoreLink(appUrl)) {
			storeLink = appUrl;
		}
		if (storeLink != null) {
			if (!preload) {
				StatisticsUtils.openAppStore(context, storeLink);
			}
			return;
		}
		if (webView == null) {
			webView = new WebView(context.getApplicationContext());
			webView.getSettings().setJavaScriptEnabled(true);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!isStoreLink(url)) {
					return false;
				}
				view.stopLoading();
				storeLinks.put(appUrl, url);
				if (!preload) {
					StatisticsUtils.openAppStore(context, url);
				}
				return true;
			}
		});
		webView.loadUrl(appUrl);
	}

	public static void stopWebViewLoading() {
		if (webView != null) {
			webView.stopLoading();
		}
	}

	private static boolean isStoreLink(String url) {
		return url.startsWith("market://") || url.contains("play.google.com/store");
	}
}
