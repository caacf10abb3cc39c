package com.ixberix.hi_world;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric against the backend replacement and prints the screen
 * the launch reaches. A new install reaches the language list; with -Dstart.telno=NUMBER the phone
 * holds a joined subscriber (balance from -Dstart.balance) and reaches the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Rule
	public final AppHarness harness = new AppHarness();

	@Test
	public void start() throws Exception {
		String telNo = System.getProperty("start.telno", "");
		if (!telNo.isEmpty())
			harness.server.subscriber(harness.joined(telNo)).balance = Integer.parseInt(System.getProperty("start.balance", "0"));
		harness.grantPermissions().launch();
		Activity screen = harness.nextScreen();
		AppHarness.waitUntil(() -> true);
		// A null screen means the launch finished every activity.
		System.out.println("== screen: " + (screen == null ? "none, the app closed" : screen.getClass().getSimpleName()));
		if (screen != null)
			for (String text : AppHarness.visibleTexts(screen.getWindow().getDecorView()))
				System.out.println("   " + text);
	}
}
