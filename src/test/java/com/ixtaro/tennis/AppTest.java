package com.ixtaro.tennis;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the job tests: the backend stand-in runs (once per JVM) and each test starts from its seed data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	@Before
	public void resetBackend() {
		Backend.reset();
	}

	@After
	public void leaveApp() throws Exception {
		AppDriver.closeAll();
	}
}
