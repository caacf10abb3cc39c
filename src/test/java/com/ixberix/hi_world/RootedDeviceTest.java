package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Run in a JVM whose PATH has su, as on a rooted phone (the pom's rooted-device execution). */
@RunWith(RobolectricTestRunner.class)
public class RootedDeviceTest {

	@Rule
	public final AppHarness harness = new AppHarness();

	@Test
	public void rootedPhoneIsRefused() throws Exception {
		// Permissions are granted first, so the launch reaches the rooting check.
		VnsActivity launcher = harness.grantPermissions().launch();
		assertEquals(launcher.getString(R.string.pu_err_rooting), AppHarness.alertMessage());
		// The alert's only exit is its neutral button, which finishes the launcher.
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(launcher.isFinishing());
	}
}
