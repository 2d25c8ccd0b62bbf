/*
 * Serializable holder for an array of online theme entries.
 */
package com.quaviro.keyboard.theme.bean;

import java.io.Serializable;

public class OnlineThemeFromServer implements Serializable{
	public OnlineThemeInfo[] themes;
	
}
