package com.midenix.adsdk.trackping;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Sends tracking pings without waiting for their answers.
 */
public class TrackUtil {
	private static RequestQueue requestQueue;

	public static void trackping(String url, Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			}
		}, null));
	}
}
