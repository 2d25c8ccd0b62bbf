package com.midenix.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.midenix.adsdk.model.Ads;
import com.midenix.adsdk.network.AdsLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AdsManager manager = AdsManager.getInstance();
	private final List<List<Ads>> answers = new ArrayList<List<Ads>>();
	private final AdsListener listener = list -> answers.add(list);

	@Before
	public void setUp() throws Exception {
		AdServer.start();
		manager.clearAllData();
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private List<String> lastPackages() {
		List<String> packages = new ArrayList<String>();
		for (Ads ad : answers.get(answers.size() - 1)) {
			packages.add(ad.getPackageName());
		}
		return packages;
	}

	private void initAndWait(String slot, String key) throws InterruptedException {
		int before = answers.size();
		manager.init(app, slot, key, listener);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		idleUntil(() -> answers.size() > before);
	}

	private void networkOff() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static WebView loaderWebView() throws Exception {
		Field field = AdsLoader.class.getDeclaredField("webView");
		field.setAccessible(true);
		return (WebView) field.get(null);
	}

	private static final String DEFAULTS = "[com.quaviro.smartinput, com.quaviro.keyboard.theme.Kitty]";

	@Test
	public void initLoadsThePublisherSlotElseTheDefaults() throws Exception {
		initAndWait("slot_init", "publisher");
		assertEquals("[com.example.photoframes, com.example.weather, com.example.wordpuzzle]", lastPackages().toString());
		String request = AdServer.REQUESTS.get(AdServer.REQUESTS.size() - 1);
		assertTrue(request, request.startsWith("/apps?page=1&size=15&") && request.endsWith("&slot_id=slot_init&publisher_key=publisher"));
		assertEquals("http://adserver.example:17209/click/1", shadowOf(loaderWebView()).getLastLoadedUrl());

		initAndWait("slot_no_key", "");
		assertEquals(DEFAULTS, lastPackages().toString());

		AdServer.stop();
		try {
			initAndWait("slot_server_down", "publisher");
			assertEquals(DEFAULTS, lastPackages().toString());
		} finally {
			AdServer.start();
		}

		networkOff();
		initAndWait("slot_no_network", "publisher");
		assertEquals(DEFAULTS, lastPackages().toString());
	}

	@Test
	public void getAdsListAnswersFromCacheElseRequests() throws Exception {
		manager.init(app, "", "", listener);
		manager.getAdsList(AdsManager.DEFAULT_ADS_SLOT_ID, listener);
		assertEquals(DEFAULTS, lastPackages().toString());

		manager.getAdsList("slot_list", listener);
		assertEquals(1, answers.size());
		idleUntil(() -> answers.size() == 2);
		int requests = AdServer.REQUESTS.size();
		manager.getAdsList("slot_list", listener);
		assertEquals(3, answers.size());
		assertEquals("com.example.photoframes", answers.get(2).get(0).getPackageName());
		assertEquals(requests, AdServer.REQUESTS.size());

		manager.getAdsList("", listener);
		assertEquals(3, answers.size());
	}

	@Test
	public void shuffleOpensOneAdOfTheSlot() throws Exception {
		manager.init(app, "", "", listener);
		manager.shuffleAds("unknown_slot");
		String opened = shadowOf(app).getNextStartedActivity().getDataString();
		assertTrue(opened, opened.equals("market://details?id=com.quaviro.smartinput")
				|| opened.equals("market://details?id=com.quaviro.keyboard.theme.Kitty"));

		networkOff();
		manager.shuffleAds("unknown_slot");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("Network connection failure", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clickOpensTheStoreDirectlyOrThroughTheLoader() throws Exception {
		manager.init(app, "", "", listener);
		manager.onAdsClick(new Ads(new JSONObject("{\"title\": \"T\", \"package_name\": \"com.example.direct\","
				+ " \"app_url\": \"http://adserver.example:17209/click/direct\"}")));
		assertEquals("market://details?id=com.example.direct", shadowOf(app).getNextStartedActivity().getDataString());
		idleUntil(() -> AdServer.REQUESTS.contains("/click/direct"));

		Ads loaded = new Ads(new JSONObject("{\"title\": \"T\", \"package_name\": \"com.example.loaded\","
				+ " \"app_url\": \"http://adserver.example:17209/click/loaded\", \"preload\": \"1\"}"));
		manager.onAdsClick(loaded);
		assertEquals(app.getString(com.quaviro.keyboard.theme.Kitty.R.string.goolge_play_opening), ShadowToast.getTextOfLatestToast());
		WebView webView = loaderWebView();
		assertEquals("http://adserver.example:17209/click/loaded", shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.example.loaded"));
		assertEquals("market://details?id=com.example.loaded", shadowOf(app).getNextStartedActivity().getDataString());

		manager.onAdsClick(loaded);
		assertEquals("market://details?id=com.example.loaded", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void parseLeavesBadEntriesOut() throws Exception {
		AdsList list = manager.parseAdsList("k", new JSONObject("{\"apps\": [{\"title\": \"A\", \"package_name\": \"com.example.a\"},"
				+ " {\"title\": \"no package\"}, 7]}"));
		assertEquals(1, list.ads.size());
		assertEquals(0, manager.parseAdsList("k", new JSONObject("{}")).ads.size());
	}
}
