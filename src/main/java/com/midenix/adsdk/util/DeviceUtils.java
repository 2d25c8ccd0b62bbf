package com.midenix.adsdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceUtils {
	/**
	 * The SIM's country, else the locale's.
	 */
	public static String getCountryISOCode(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = manager == null ? null : manager.getSimCountryIso();
		return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
	}
}
