package com.lanrinex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AccountServerStub;
import stubs.NanoServerStub;

/**
 * Runs the example game against both stand-ins and prints what the SDK answers:
 * mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		NanoServerStub nano = NanoServerStub.start(8001);
		AccountServerStub account = AccountServerStub.start(8002);
		try {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
			for (int i = 0; i < 100 && ExampleGameActivity.RESULTS.isEmpty(); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			for (String result : ExampleGameActivity.RESULTS) {
				System.out.println("SDK answered: " + result);
			}
			game.pause().stop().destroy();
		} finally {
			nano.stop();
			account.stop();
		}
	}
}
