package com.ixtaro.tennis;

import android.app.Activity;

import backend.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, run by `mvn -B test -Dtest=StartApp`: the backend stand-in starts on 127.0.0.1, then
 * Robolectric (the host) creates MyApplication and the manifest's launcher activity, the splash time
 * passes, and the screen it lands on is printed. On the guide pages of a first run, "skip" is pressed
 * as a user would, and the menu screen is printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	@Test
	public void start() throws Exception {
		Activity splash = AppDriver.launch();
		Activity landed = AppDriver.next(splash, 5000);
		System.out.println("LANDED ON " + AppDriver.screen(landed));
		if (landed instanceof com.ixtaro.tennis.activity.StartFlingPageActivity) {
			AppDriver.click(landed, R.id.ignoreStartBtn);
			Activity menu = AppDriver.next(landed, 5000);
			AppDriver.waitUntil(() -> false, 1500);
			System.out.println("SKIP LEADS TO " + AppDriver.screen(menu));
		}
	}
}
