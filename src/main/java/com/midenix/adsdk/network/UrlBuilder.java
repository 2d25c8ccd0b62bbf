package com.midenix.adsdk.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Collects the query parameters of an ad request as URL-encoded "&name=value" pairs.
 */
public class UrlBuilder {
	private final StringBuilder params = new StringBuilder();

	public UrlBuilder(Context context) {
	}

	public void addParam(String name, String value) {
		try {
			params.append('&').append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addYeahMobiUrlParam(String slotKey, String publisherKey) {
		addParam("slot_id", slotKey);
		addParam("publisher_key", publisherKey);
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
