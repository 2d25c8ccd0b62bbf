package com.midenix.adsdk.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's ANDROID_ID serves as the advertising id.
 */
public class AdvertisingIdUtils {
	private static String advertisingId = "";

	public static void prepareAdvertisingId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		advertisingId = id == null ? "" : id;
	}

	public static String getAdvertisingId() {
		return advertisingId;
	}
}
