// Stand-in for the StartApp ad SDK, which can't be had here: it shows no ads and logs each call with its arguments.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StartAppAd {
	static final String TAG = "StartApp";

	public StartAppAd(Context context) {
		Log.i(TAG, "new StartAppAd " + context);
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
		Log.i(TAG, "showSplash " + activity + " " + savedInstanceState);
	}

	public static void showSlider(Activity activity) {
		Log.i(TAG, "showSlider " + activity);
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
	}
}
