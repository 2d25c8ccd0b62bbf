package com.midenix.adsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad: an app with its store package, icon and click url.
 */
public class Ads {
	private String title;
	private String packageName;
	private String iconUrl;
	private String appUrl;
	private String preload = "0";

	public Ads() {
	}

	/**
	 * Throws JSONException for an entry without its title or package name.
	 */
	public Ads(JSONObject json) throws JSONException {
		title = json.getString("title");
		packageName = json.getString("package_name");
		iconUrl = json.optString("icon_url");
		appUrl = json.optString("app_url");
		preload = json.optString("preload", "0");
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getPreload() {
		return preload;
	}
}
