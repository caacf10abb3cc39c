package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home screen's five tabs switch the pages, and a page shown again is refreshed. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	@Rule
	public final AppHarness harness = new AppHarness();

	@Test
	public void homeTabsSwitchPagesAndRefreshThem() {
		String controlNo = harness.joined("01012345678");
		harness.grantPermissions().launch();
		Intent next = shadowOf(harness.app).getNextStartedActivity();
		assertEquals(VnsHomeActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<VnsHomeActivity> screen = Robolectric.buildActivity(VnsHomeActivity.class, next).setup();
		Activity home = screen.get();
		TextView remainMin = (TextView) home.findViewById(R.id.txtRemainMin);
		// The test server starts the subscriber at 0 free minutes. Waiting for that label lets the
		// home tab's first check finish before any tab is clicked.
		AppHarness.waitUntil(() -> remainMin.getText().toString().equals("0 min free"));

		// the recharge tab rebuilds its page
		View rechar = VnsFragment.getInstance().tabItems.get(3).getFragment().getView();
		VnsFragment.tabs.getChildAt(3).performClick();
		// Run the main looper so the page switch and the rebuild finish before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, VnsFragment.pager.getCurrentItem());
		assertNotSame(rechar, VnsFragment.getInstance().tabItems.get(3).getFragment().getView());

		// back on the home tab the free minutes are asked again
		harness.server.subscriber(controlNo).remainMin = 45;
		VnsFragment.tabs.getChildAt(0).performClick();
		assertEquals(0, VnsFragment.pager.getCurrentItem());
		AppHarness.waitUntil(() -> remainMin.getText().toString().equals("45 min free"));

		// a failed check shows N/A; the minutes stored stay a number, which the next home screen reads
		harness.server.setFailing(true);
		// Leaving the home tab and coming back is what starts a new check.
		VnsFragment.tabs.getChildAt(1).performClick();
		VnsFragment.tabs.getChildAt(0).performClick();
		AppHarness.waitUntil(() -> remainMin.getText().toString().equals("N/A min free"));
		harness.server.setFailing(false);
		// This second home screen reads the stored minutes, which must still be a number after the
		// N/A shown above.
		ActivityController<VnsHomeActivity> again = Robolectric.buildActivity(VnsHomeActivity.class, next).setup();

		// the home screen closes while the home tab's balance check is under way; its answer is dropped
		harness.answerAfterClosing(again, false, () -> {
			VnsFragment.tabs.getChildAt(1).performClick();
			VnsFragment.tabs.getChildAt(0).performClick();
		});
	}
}
