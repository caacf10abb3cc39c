/*
 * Covers what the launcher activity does before any other screen. This includes the runtime
 * permission request, the server's version and country answers, and which screen it starts next.
 * Each test sets up the harness server and the stored sign-up, launches, and then inspects the
 * next started activity, the latest alert, or whether the launcher is finishing.
 */
package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launch: permissions, the server's refresh or country list, and the way on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Rule
	public final AppHarness harness = new AppHarness();

	@Test
	public void firstRunImportsTheCountriesAndGoesToTheLanguageList() {
		harness.grantPermissions().launch();
		Activity screen = harness.nextScreen();
		assertTrue(screen instanceof LangListActivity);
		// Every country the server sends is stored locally. Looking up an empty code gives an
		// empty string, not null.
		assertEquals(harness.server.countries.size(), new NationInfoDatabase(screen).open().listNations(1).size());
		assertEquals("", new NationDatabase(screen).open().getNationCode(""));
	}

	@Test
	public void countryListAnsweredAfterTheInitStillGoesOn() {
		harness.grantPermissions();
		// The server answers the country list only after the launch's init has posted its message.
		synchronized (harness.server) {
			VnsActivity launcher = Robolectric.buildActivity(VnsActivity.class).setup().get();
			// Both launcher flags must be set while the server's lock is still held; only then may
			// the country answer come in.
			AppHarness.waitUntil(() -> launcher.initDone && launcher.fcmTokenDone);
		}
		AppHarness.waitUntil(() -> shadowOf(harness.app).peekNextStartedActivity() != null);
		assertTrue(harness.nextScreen() instanceof LangListActivity);
	}

	@Test
	public void laterRunGoesHomeWithTheServersBalance() {
		harness.server.subscriber(harness.joined("01012345678")).balance = 12300;
		harness.grantPermissions().launch();
		Activity home = harness.nextScreen();
		assertTrue(home instanceof VnsHomeActivity);
		// The balance shows with the won sign and thousands grouping once the server's answer has
		// been displayed.
		AppHarness.waitUntil(() -> AppHarness.visibleTexts(home.getWindow().getDecorView()).contains("원 12,300"));
	}

	@Test
	public void newerAppOnTheServerForcesAnUpdate() {
		harness.joined("01012345678");
		// A server version above the app's own raises the update alert. Its neutral button opens
		// the store page for this package and ends the launcher.
		harness.server.setAppVer("1.0.1");
		VnsActivity launcher = harness.grantPermissions().launch();
		assertEquals(launcher.getString(R.string.pu_ver_err_ret), AppHarness.alertMessage());
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("market://details?id=com.ixberix.hi_world", shadowOf(harness.app).getNextStartedActivity().getDataString());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void refusedPermissionsCloseTheApp() {
		VnsActivity launcher = Robolectric.buildActivity(VnsActivity.class).setup().get();
		String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
		// Answers request code 1 with the second of the three permissions denied.
		launcher.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED });
		assertEquals(launcher.getString(R.string.permit_chk), ShadowToast.getTextOfLatestToast());
		// The launcher closes only after a delay, so two seconds of main-looper time are run
		// before checking.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void firstSetupWithoutCountriesClosesTheApp() {
		harness.server.countries.clear();
		VnsActivity launcher = harness.grantPermissions().launch();
		assertEquals(launcher.getString(R.string.pu_err_none_vns), AppHarness.alertMessage());
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(launcher.isFinishing());
		// No next screen is started when the country list is empty.
		assertNull(shadowOf(harness.app).peekNextStartedActivity());
	}
}
