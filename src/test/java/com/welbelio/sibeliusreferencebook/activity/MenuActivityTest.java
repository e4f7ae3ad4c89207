/*
 * Checks MenuActivity under Robolectric, starting each test from the launch intent the manifest
 * gives the package. The screen must open full screen with eight list rows and a banner. Clicking
 * each row, counted from 1, must start the right screen or intent, or show a toast when no network
 * or store is there.
 */
package com.welbelio.sibeliusreferencebook.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.welbelio.sibeliusreferencebook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	/**
	 * Toast text expected when no activity can open a store page; OtherAppsActivityTest reuses it.
	 */
	static final String NO_STORE = "Goole Play market is not installed";
	MenuActivity menu;
	ListView list;

	@Before
	public void startFromLauncher() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Proves the manifest names MenuActivity as the launcher activity.
		assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
		menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
		list = menu.findViewById(R.id.list);
	}

	Intent clickRow(int row) {
		// The row view is built fresh from the adapter, so its click listener must be set in
		// getView. The result is null when the click started nothing.
		list.getAdapter().getView(row - 1, null, list).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void opensFullScreenWithEightRowsAndBanner() {
		assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(8, list.getAdapter().getCount());
		assertTrue(list.getChildCount() > 0);
		for (int i = 0; i < 8; i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			assertFalse(((TextView) row.findViewById(R.id.textView1)).getText().toString().isEmpty());
			assertNotNull(((ImageView) row.findViewById(R.id.imgBtn)).getBackground());
		}
		LinearLayout adSpace = menu.findViewById(R.id.adSpace);
		assertTrue(adSpace.getChildAt(0) instanceof AdView);
		assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.contains("Banner"));
	}

	@Test
	public void referenceRowsShowTheirPagesInAWebView() {
		String[] pages = {"https://reference-blog.example/2015/05/04/sibelius-quick-reference-list/",
				"https://compose-blog.example/2015/05/04/how-to-compose-list/"};
		for (int row = 1; row <= 2; row++) {
			Intent started = clickRow(row);
			assertEquals(BlogActivity.class.getName(), started.getComponent().getClassName());
			BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, started).setup().get();
			// BlogActivity makes its WebView the whole content view, so it is the only child of
			// the content frame. It loads url + "/" + page, so the extras must join to exactly
			// these pages.
			WebView web = (WebView) ((android.view.ViewGroup) blog.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(pages[row - 1], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void practiceRowsOpenTheirScreens() {
		assertEquals(IntervalPracticeActivity.class.getName(), clickRow(3).getComponent().getClassName());
		assertEquals(BeatBeatActivity.class.getName(), clickRow(4).getComponent().getClassName());
	}

	@Test
	public void otherAppsRowNeedsANetwork() {
		assertEquals(OtherAppsActivity.class.getName(), clickRow(5).getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, row 5 must start nothing and toast instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(clickRow(5));
		assertEquals("Please connect Internet First (・∀・)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareRowOffersAPlainTextLinkToThisApp() {
		Intent chooser = clickRow(6);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("=com.welbelio.sibeliusreferencebook"));
	}

	@Test
	public void rateRowOpensTheStoreOnlyWhereOneIsInstalled() {
		// By default no activity answers the market intent, so rating starts nothing and shows
		// NO_STORE.
		assertNull(clickRow(7));
		assertEquals(NO_STORE, ShadowToast.getTextOfLatestToast());

		Uri page = Uri.parse("market://details?id=com.welbelio.sibeliusreferencebook");
		// Once installStore registers a handler for exactly this intent, the click starts it with
		// the same market address.
		installStore(new Intent(Intent.ACTION_VIEW, page));
		assertEquals(page, clickRow(7).getData());
	}

	@Test
	public void exitRowFinishesTheMenu() {
		clickRow(8);
		assertTrue(menu.isFinishing());
	}

	/**
	 * Registers an activity with the package manager as the match for this exact intent, so the
	 * app's check for a handler finds one; any package and class name will do.
	 */
	static void installStore(Intent handled) {
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		store.activityInfo.name = "com.example.store.Details";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(handled, store);
	}
}
