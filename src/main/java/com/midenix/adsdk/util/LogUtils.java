package com.midenix.adsdk.util;

public class LogUtils {
	public static String makeLogTag(Class cls) {
		return "adsdk_" + cls.getSimpleName();
	}
}
