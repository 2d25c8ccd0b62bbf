package com.midenix.adsdk.util;

/**
 * The default ads, shown while no publisher ads are loaded; the arrays are indexed together.
 */
public class AdsConstants {
	public static final String[] DEFAULT_ADS_TITLES = {"Smart Input Keyboard", "Kitty Keyboard Theme"};
	public static final String[] DEFAULT_ADS_PACKAGENAMES = {"com.quaviro.smartinput", "com.quaviro.keyboard.theme.Kitty"};
	public static final String[] DEFAULT_ADS_ICONS = {"", ""};
	public static final String[] DEFAULT_ADS_URLS = {"market://details?id=com.quaviro.smartinput",
			"market://details?id=com.quaviro.keyboard.theme.Kitty"};
}
