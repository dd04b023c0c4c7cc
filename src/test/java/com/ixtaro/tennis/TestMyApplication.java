package com.ixtaro.tennis;

import android.os.SystemClock;

import java.time.Instant;

/**
 * The app as the host creates it (Robolectric takes Test + the manifest's Application class), with the host's
 * clock set to the real date first: Robolectric's own clock starts in 1970, and the app builds its year lists
 * from the date when it starts.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		super.onCreate();
	}
}
