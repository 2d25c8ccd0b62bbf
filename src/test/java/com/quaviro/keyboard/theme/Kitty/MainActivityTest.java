package com.quaviro.keyboard.theme.Kitty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.keyboard.theme.view.CirclePageIndicator;
import com.quaviro.keyboard.theme.view.JazzyViewPager;
import com.midenix.adsdk.AdsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AdServer;
import server.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private JazzyViewPager pager;

	@Before
	public void startServers() throws Exception {
		// Frames run only as the clock moves on: the endless wiggle would never let the looper idle.
		ShadowChoreographer.setPaused(true);
		ThemeServer.start();
		AdServer.start();
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	private void start() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idleUntil(() -> (pager = activity.findViewById(R.id.preview_pager)) != null);
	}

	/** Runs the main looper for that long, frame by frame. */
	static void run(int millis) {
		for (int i = 0; i < millis; i += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static List<String> startAppLog() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartApp")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private GridView grid() {
		View page = pager.findViewFromObject(2);
		return page instanceof GridView ? (GridView) page : null;
	}

	private List<String> gridTitles() {
		List<String> titles = new ArrayList<String>();
		GridView grid = grid();
		for (int i = 0; grid != null && i < grid.getCount(); i++) {
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.theme_title)).getText().toString());
		}
		return titles;
	}

	private static int imageOf(View page) {
		return shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startUpParametersReachStartApp() throws Exception {
		start();
		assertEquals("101010101", prefs().getString("keyboard_initialization_param1", ""));
		assertEquals("202020202", prefs().getString("keyboard_initialization_param2", ""));
		assertTrue(startAppLog().contains("init 101010101 202020202 true"));

		prefs().edit().clear().commit();
		ShadowLog.clear();
		ThemeServer.stop();
		start();
		assertTrue(startAppLog().contains("init 100000000 200000000 true"));
	}

	@Test
	public void keyboardPackageComesFromCacheThenServer() throws Exception {
		prefs().edit().putString("new_keyboard_package_name_cache", "com.example.keyboard").commit();
		install("com.example.keyboard");
		start();
		activity.findViewById(R.id.apply_button).performClick();
		Intent intent = nextStarted();
		assertEquals("com.example.keyboard.cool.ThemeManagerActivity", intent.getComponent().getClassName());
		assertEquals(activity.getPackageName(), intent.getStringExtra("com.example.keyboard.cool.ApplyTheme"));

		idleUntil(() -> "com.quaviro.smartinput".equals(prefs().getString("new_keyboard_package_name_cache", "")));
		activity.findViewById(R.id.apply_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download).performClick();
		assertTrue(nextStarted().getDataString().startsWith("market://details?id=com.quaviro.smartinput&referrer="));
	}

	@Test
	public void onlineThemesLoadLeaveInstalledOutAndOpen() throws Exception {
		install("com.quaviro.theme.night");
		start();
		pager.setCurrentItem(2);
		assertTrue(pager.findViewFromObject(2) instanceof ProgressBar);
		idleUntil(() -> gridTitles().size() == 2);
		assertEquals("[Pink Cat, Blue Ocean]", gridTitles().toString());
		assertTrue(prefs().getString("pref_online_theme_key_cache", "").contains("Night Sky"));

		grid().performItemClick(null, 1, 1);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.quaviro.theme.blueocean", intent.getDataString());
	}

	@Test
	public void everyThemeInstalledEndsTheRequests() throws Exception {
		for (String theme : new String[] {"pinkcat", "blueocean", "night"}) {
			install("com.quaviro.theme." + theme);
		}
		start();
		int hashRequests = ThemeServer.hashRequests.get();
		pager.setCurrentItem(2);
		// Task by task, as a refresh loop would keep the looper busy forever; a second on from the list's arrival.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0, after = 0; i < 200 && after < 20; i++) {
			after += prefs().contains("pref_online_theme_key_cache") ? 1 : 0;
			Thread.sleep(50);
			SystemClock.sleep(50);
			for (int task = 0; task < 50 && !looper.isIdle(); task++) {
				looper.runOneTask();
			}
		}
		assertTrue(prefs().getString("pref_online_theme_key_cache", "").contains("Night Sky"));
		assertEquals(hashRequests, ThemeServer.hashRequests.get());
	}

	@Test
	public void cachedThemesAreFetchedAgainOnlyWhenTheHashDiffers() throws Exception {
		String cached = "{\"themes\": [{\"title\": \"Cached Cat\", \"package_name\": \"com.example.cached\"}]}";
		prefs().edit().putString("pref_online_theme_key_cache", cached)
				.putString("pref_online_themes_hash_code", "stale").commit();
		start();
		pager.setCurrentItem(2);
		idleUntil(() -> gridTitles().size() == 1);
		idleUntil(() -> gridTitles().size() == 3);
		assertEquals(ThemeServer.hash(), prefs().getString("pref_online_themes_hash_code", ""));

		prefs().edit().putString("pref_online_theme_key_cache", cached).commit();
		int hashRequests = ThemeServer.hashRequests.get();
		start();
		pager.setCurrentItem(2);
		idleUntil(() -> gridTitles().size() == 1 && ThemeServer.hashRequests.get() > hashRequests);
		Thread.sleep(1000);
		run(1000);
		assertEquals("[Cached Cat]", gridTitles().toString());
	}

	@Test
	public void withoutNetworkItemTwoIsAnImageAndRequestsFail() throws Exception {
		start();
		run(100);
		pager.setCurrentItem(2);
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		run(100);
		assertEquals(activity.getString(R.string.net_unavailable), ShadowToast.getTextOfLatestToast());

		pager.getAdapter().notifyDataSetChanged();
		assertEquals(R.drawable.preview_img, imageOf(pager.findViewFromObject(2)));
	}

	@Test
	public void pagerShowsFivePagesAndTheIndicatorFollows() throws Exception {
		start();
		assertEquals(5, pager.getAdapter().getCount());
		int[] previews = {R.drawable.preview_1, R.drawable.preview_2, 0, R.drawable.preview_3, R.drawable.preview_4};
		for (int page : new int[] {0, 1, 3, 4}) {
			pager.setCurrentItem(page);
			assertEquals(previews[page], imageOf(pager.findViewFromObject(page)));
			assertEquals(page, filledCircle());
		}
	}

	private int filledCircle() {
		final List<Integer> filled = new ArrayList<Integer>();
		final int[] circles = {0};
		Canvas canvas = new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				if (paint.getStyle() == Paint.Style.FILL) {
					filled.add(circles[0]);
				}
				circles[0]++;
			}
		};
		((CirclePageIndicator) activity.findViewById(R.id.circle_page_indicator)).draw(canvas);
		assertEquals(5, circles[0]);
		assertEquals(1, filled.size());
		return filled.get(0);
	}

	@Test
	public void dataSetChangeRebuildsPagesAndRemovesTheOldOnes() throws Exception {
		start();
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			old.add(pager.getChildAt(i));
		}
		pager.getAdapter().notifyDataSetChanged();
		assertEquals(old.size(), pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertFalse(old.contains(pager.getChildAt(i)));
		}
	}

	@Test
	public void tabletEffectTurnsPagesWhileScrolling() throws Exception {
		start();
		run(100);
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() / 2f);
		assertTrue(pager.findViewFromObject(0).getRotationY() > 0);
		assertTrue(pager.findViewFromObject(1).getRotationY() < 0);
		pager.fakeDragBy(pager.getWidth() / 2f);
		pager.endFakeDrag();
		assertEquals(0f, pager.findViewFromObject(0).getRotationY(), 0f);
		assertEquals(0f, pager.findViewFromObject(1).getRotationY(), 0f);
	}

	@Test
	public void applyOpensTheInstalledKeyboardElseTheDialog() throws Exception {
		prefs().edit().putString("new_keyboard_package_name_cache", "com.example.keyboard").commit();
		install("com.quaviro.smartinput");
		start();
		activity.findViewById(R.id.apply_button).performClick();
		Intent intent = nextStarted();
		assertEquals("com.quaviro.smartinput.cool.ThemeManagerActivity", intent.getComponent().getClassName());
		assertEquals(activity.getPackageName(), intent.getStringExtra("com.quaviro.smartinput.cool.ApplyTheme"));

		shadowOf(activity.getPackageManager()).removePackage("com.quaviro.smartinput");
		activity.findViewById(R.id.apply_button).performClick();
		assertNull(nextStarted());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void confirmDialogDownloadsOrCancels() throws Exception {
		prefs().edit().putString("new_keyboard_package_name_cache", "com.example.keyboard").commit();
		start();
		activity.findViewById(R.id.apply_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_download).performClick();
		assertEquals("market://details?id=com.example.keyboard&referrer=utm_source%3D" + activity.getPackageName()
				+ "%26utm_medium%3Dcpc", nextStarted().getDataString());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void getMoreShowsAnAdAndStopsTheWiggle() throws Exception {
		start();
		View more = activity.findViewById(R.id.get_more_button);
		controller.pause().resume();
		run(800);
		assertNotEquals(0f, more.getRotation(), 0f);

		more.performClick();
		assertEquals(activity.getString(R.string.on_loading), ShadowToast.getTextOfLatestToast());
		assertTrue(nextStarted().getDataString().startsWith("market://details?id="));
		run(1900);
		assertEquals(0f, more.getRotation(), 0f);
	}

	@Test
	public void shareSendsTheAppText() throws Exception {
		start();
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.action_share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.action_share_text, activity.getPackageName()), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void lifecycleReachesStartAppOnceTheScreenIsUp() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume().pause().stop().destroy();
		assertFalse(startAppLog().contains("onResume"));
		assertFalse(startAppLog().contains("onPause"));

		start();
		controller.pause().resume();
		activity.onBackPressed();
		assertTrue(startAppLog().contains("onPause"));
		assertTrue(startAppLog().contains("onResume"));
		assertTrue(startAppLog().contains("onBackPressed"));

		controller.destroy();
		final boolean[] answered = {false};
		AdsManager.getInstance().getAdsList(AdsManager.DEFAULT_ADS_SLOT_ID, list -> answered[0] = true);
		assertFalse(answered[0]);
	}
}
