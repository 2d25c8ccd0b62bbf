package com.midenix.adsdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.midenix.adsdk.model.Ads;

public class StatisticsUtils {
	private static final String TAG = LogUtils.makeLogTag(StatisticsUtils.class);

	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getMarketUrl(String packageName) {
		return "market://details?id=" + packageName;
	}

	public static void openAppStore(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no store for " + url);
		}
	}

	public static void onAdsClick(Context context, Ads ad) {
		Log.i(TAG, "ad clicked: " + ad.getPackageName());
	}
}
