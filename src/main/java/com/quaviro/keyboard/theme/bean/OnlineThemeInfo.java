/*
 * Serializable bean describing one online theme: its link, title, icon and package name.
 */
package com.quaviro.keyboard.theme.bean;

import java.io.Serializable;

public class OnlineThemeInfo implements Serializable{
    public String url;
	public String title;
	public String icon;
	//如果是键盘包主题,package_name表示主题名对应的主题包包名
	public String package_name;
	
}
