// Stand-in for the StartApp ad SDK, which can't be had here: it shows no ads and logs each call with its arguments.
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {
	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
		Log.i(StartAppAd.TAG, "init " + developerId + " " + appId + " " + returnAds);
	}
}
