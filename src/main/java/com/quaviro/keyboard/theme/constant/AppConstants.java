/*
 * Shared constants for the theme app: server endpoints built on `DOMAIN`, preference keys for
 * cached theme data and hashes, and integer message codes.
 */
package com.quaviro.keyboard.theme.constant;

public class AppConstants {
	public static final String DOMAIN = "www.themes.example";
	/**
	 * 获取所有主题信息的服务器API
	 */
	public static final String INFO_API = "http://" + DOMAIN + "/space.php?m_app=kbd&do=themes";
	/**
	 * 检查主题是否更新的服务器API
	 */
	public static final String HASH_API = "http://" + DOMAIN + "/space.php?m_app=kbd&do=themes&hash=1";
	
	/**
	 * 下载键盘皮肤
	 */
	public static final String KEYBOARD_PKG_URL = "http://" + DOMAIN + "/space.php?m_app=kbd&do=pkginfo";

	
	/**
	 * Preference keys for the stored theme hash, the cached theme info and the new keyboard
	 * package name.
	 */
	public static final String PREF_ONLINE_THEMES_HASH_CODE = "pref_online_themes_hash_code";
	public static final String PREF_ONLINE_THEME_INFO_CACHE = "pref_online_theme_key_cache";
	public static final String NEW_KEYBOAD_PAKAGE_NAME_CACHE = "new_keyboard_package_name_cache";
	/**
	 * The `MSG_` codes run from 0 to 7 with no duplicates, so a handler can switch on them without
	 * ambiguity.
	 */
	public static final int MSG_ERROR = 4;
	/**
	 * 开始请求网络
	 */
	public static final int MSG_START = 0;
	/**
	 * 请求Hash
	 */
	public static final int MSG_NET_REQUEST_HASH = 1;
	/**
	 * 请求网络成功
	 */
	public static final int MSG_NET_SUC = 5;
	public static final int MSG_NET_ERROR = 3;
	/**
	 * 请求详细信息
	 */
	public static final int MSG_NET_REQUEST_INFO = 2;
	/**
	 * 处理完网络请求
	 */
	public static final int MSG_NET_HANDLE_HASH = 6;
	/**
	 * 键盘初始化参数名称，用来获取键盘初始化配置的网络请求
	 */
	public static final String KEYBOARD_PACKAGE_NAME = "com.quaviro.smartinput";
	/**
	 * The package name is appended directly. For example, this URL plus `KEYBOARD_PACKAGE_NAME`
	 * ends with `&pkgname=com.quaviro.smartinput`.
	 */
	public static final String KEYBOARD_INITIALIZATION_PARAM_URL = "http://" + DOMAIN + "/space.php?m_app=kbd&do=pkginfo&type=init&pkgname=";
	public static final String KEYBOARD_INITIALIZATION_PARAM1 = "keyboard_initialization_param1";
	public static final String KEYBOARD_INITIALIZATION_PARAM2 = "keyboard_initialization_param2";
	public static final int MSG_INITIALIZATION_PREPARED = 7;
	/**
	 * Both names sit under the `com.quaviro.smartinput` package that `KEYBOARD_PACKAGE_NAME`
	 * names.
	 */
	public static final String THEME_APPLY_INTENT_EXTRA_NAME = "com.quaviro.smartinput.cool.ApplyTheme";
	public static final String THEME_MANAGER_ACTIVITY_NAME = "com.quaviro.smartinput.cool.ThemeManagerActivity";
}
