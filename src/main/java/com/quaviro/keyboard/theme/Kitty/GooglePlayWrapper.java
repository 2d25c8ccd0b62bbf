package com.quaviro.keyboard.theme.Kitty;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayWrapper {
	public static final String PLAY_APP_PREFIX = "market://details?id=";
	
	/**
	 * Opens marketUrl with ACTION_VIEW. Returns false only when no installed app can handle that
	 * URI, so callers can fall back.
	 */
	public static boolean findApplicationFromGooglePlay(
			Context context, String marketUrl) {
		boolean startActivitySuccessed = true;
		
		Intent intent = new Intent(Intent.ACTION_VIEW);						
		Uri url = Uri.parse(marketUrl);
		intent.setData(url);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivitySuccessed = false;
			e.printStackTrace();			
		}
		return startActivitySuccessed;
	}
}
