/*
 * Checks the start path and the home tab under Robolectric. The path runs from launch through the
 * guide or straight to the menu, and on to the menu's four bottom tabs and the fragment each
 * shows. Later tests cover the cached start-up ad, the version check dialog and the seeded home
 * feed. The last test changes Backend's signing key so that requests fail the server's check.
 * shownFragment reads the menu's fragment manager and is used to tell which tab page is visible.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.FirstADActivity;
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.activity.MenuActivity;
import com.ixtaro.tennis.activity.StartFlingPageActivity;
import com.ixtaro.tennis.fragment.ActiveFragment2;
import com.ixtaro.tennis.fragment.FaXianBFragment2;
import com.ixtaro.tennis.fragment.FindFragment2;
import com.ixtaro.tennis.fragment.MyInfoFragment2;

import backend.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start path (launcher, guide, menu and its tabs), start-up ad and update check, home feed. */
public class StartJobsTest extends AppTest {

	/**
	 * Returns the first visible fragment of the menu's fragment manager, or null when none is
	 * visible, which makes the caller's getClass fail.
	 */
	private static Fragment shownFragment(Activity menu) {
		for (Fragment f : ((MenuActivity) menu).getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void firstStartShowsTheGuideThenTheMenuWhoseTabsShowTheirFragments() throws Exception {
		// On a first start the launch screen leads to the guide pages; the guide's skip button
		// opens the menu.
		Activity landed = AppDriver.next(AppDriver.launch(), 5000);
		assertTrue(landed instanceof StartFlingPageActivity);
		AppDriver.click(landed, R.id.ignoreStartBtn);
		Activity menu = AppDriver.next(landed, 5000);
		assertTrue(menu instanceof MenuActivity);

		RadioGroup tabs = (RadioGroup) menu.findViewById(R.id.main_bottom_tab);
		// The bottom bar must hold exactly four tabs.
		assertEquals(4, tabs.getChildCount());
		// the tabs lay out where a user sees them, and the checked one looks different
		assertTrue(tabs.getHeight() > 0 && tabs.getChildAt(3).getWidth() > 0 && tabs.getChildAt(3).isShown());
		// Tab 0 starts checked, so its text colour must differ from unchecked tab 1.
		assertTrue(((RadioButton) tabs.getChildAt(0)).getCurrentTextColor() != ((RadioButton) tabs.getChildAt(1)).getCurrentTextColor());
		assertTrue(shownFragment(menu) instanceof FaXianBFragment2);
		// expected[i] is the fragment for tab order[i]: tabs 1, 2 and 3 show the activity, find
		// and my-info pages, and tab 0 brings back the default page, so each tab is switched away
		// from and back to.
		Class<?>[] expected = {ActiveFragment2.class, FindFragment2.class, MyInfoFragment2.class, FaXianBFragment2.class};
		int[] order = {1, 2, 3, 0};
		for (int i = 0; i < order.length; i++) {
			tabs.getChildAt(order[i]).performClick();
			// A condition that never holds, used as a 300 ms pause so the fragment transaction
			// commits before the visible fragment is read.
			AppDriver.waitUntil(() -> false, 300);
			assertEquals(expected[i], shownFragment(menu).getClass());
		}
	}

	@Test
	public void leavingTheSplashBeforeItEndsOpensNothingAfterIt() throws Exception {
		Activity splash = AppDriver.launch();
		// Backing out of the splash before its delay ends; after 2500 ms no screen may have been
		// started from it.
		splash.onBackPressed();
		AppDriver.back(splash, null);
		AppDriver.waitUntil(() -> false, 2500);
		AppDriver.assertNoScreen(splash);
	}

	@Test
	public void secondStartGoesToTheMenuAndShowsTheCachedAd() throws Exception {
		// The first start caches the ad; the 1000 ms pause lets that fetch finish before all
		// screens close.
		Activity menu = AppDriver.toMenu();
		AppDriver.waitUntil(() -> false, 1000);
		AppDriver.closeAll();

		// On a second start the launcher goes directly to the menu, which then opens the ad screen
		// within 3000 ms.
		Activity again = AppDriver.next(AppDriver.launch(), 5000);
		assertTrue(again instanceof MenuActivity);
		Activity ad = AppDriver.next(again, 3000);
		assertTrue(ad instanceof FirstADActivity);
		AppDriver.click(ad, R.id.imgIV);
		// The started intent is read from the ad screen's queue rather than opened, which is
		// enough to check the court detail class and its "gID" of "1".
		Intent opened = shadowOf(ad).getNextStartedActivity();
		assertEquals(GroundDetailActivity2.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("gID"));
	}

	@Test
	public void aNewerVersionAsksToDownloadItAndTheSameVersionDoesNot() throws Exception {
		// The first run uses the seeded version, so either no dialog appears within 1500 ms or the
		// dialog shown has no download text.
		AppDriver.toMenu();
		AppDriver.waitUntil(() -> false, 1500);
		Dialog none = ShadowDialog.getLatestDialog();
		assertTrue(none == null || !AppDriver.visibleTexts(none.getWindow().getDecorView()).contains("下载新版本"));
		AppDriver.closeAll();

		// Raising the stored versionCode to 2 makes the next start see a newer version and show
		// the download dialog.
		Backend.table("appVersion").first().put("versionCode", "2");
		AppDriver.toMenu();
		assertTrue(AppDriver.waitUntil(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing()
					&& AppDriver.visibleTexts(dialog.getWindow().getDecorView()).contains("下载新版本");
		}, 5000));
	}

	@Test
	public void homeShowsTheSeededFeedAndACourtOpensItsDetail() throws Exception {
		Activity menu = AppDriver.toMenu();
		final RecyclerView grounds = (RecyclerView) menu.findViewById(R.id.recommend_ground);
		// The court list fills from the server asynchronously, so its adapter is polled before the
		// home texts are read.
		assertTrue(AppDriver.waitUntil(() -> grounds.getAdapter().getItemCount() > 0, 5000));
		// Texts are taken from the tab content only, and must include a court, a match post, a
		// coach, a course and a product from the seeded feed.
		String home = AppDriver.visibleTexts(menu.findViewById(R.id.tabContent));
		assertTrue(home, home.contains("徐汇滨江网球中心"));
		assertTrue(home, home.contains("周末双打约球"));
		assertTrue(home, home.contains("王芳教练"));
		assertTrue(home, home.contains("少儿网球启蒙班"));
		assertTrue(home, home.contains("碳纤维网球拍 300g"));

		// The first court row opens that court's detail with gID "1".
		grounds.getChildAt(0).performClick();
		Activity detail = AppDriver.next(menu, 2000);
		assertTrue(detail instanceof GroundDetailActivity2);
		assertEquals("1", detail.getIntent().getStringExtra("gID"));
	}

	@Test
	public void aBadSignIsRefusedAndTheHomeShowsTheServersMessage() throws Exception {
		// The backend now signs with a different key from the app, so the app's first request is
		// refused and the server's message appears as a toast.
		Backend.signKey = "other";
		AppDriver.toMenu();
		assertTrue(AppDriver.waitUntil(() -> "签名错误".equals(AppDriver.toast()), 5000));
	}
}
