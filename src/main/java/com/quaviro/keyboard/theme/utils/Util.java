package com.quaviro.keyboard.theme.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;

import com.midenix.adsdk.util.StatisticsUtils;

public class Util {
	public static boolean isNetworkAvailable(Context context) {
		return StatisticsUtils.hasNetwork(context);
	}

	public static boolean isInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dpToPx(Resources resources, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
	}
}
