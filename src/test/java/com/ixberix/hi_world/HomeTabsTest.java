package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's five tabs switch the pages, and a page shown again is refreshed. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	@Rule
	public final AppHarness harness = new AppHarness();

	@Test
	public void homeTabsSwitchPagesAndRefreshThem() {
		String controlNo = harness.joined("01012345678");
		harness.grantPermissions().launch();
		Activity home = harness.nextScreen();
		assertTrue(home instanceof VnsHomeActivity);
		TextView remainMin = (TextView) home.findViewById(R.id.txtRemainMin);
		AppHarness.waitUntil(() -> remainMin.getText().toString().equals("0 min free"));

		// the recharge tab rebuilds its page
		View rechar = VnsFragment.getInstance().tabItems.get(3).getFragment().getView();
		VnsFragment.tabs.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, VnsFragment.pager.getCurrentItem());
		assertNotSame(rechar, VnsFragment.getInstance().tabItems.get(3).getFragment().getView());

		// back on the home tab the free minutes are asked again
		harness.server.subscriber(controlNo).remainMin = 45;
		VnsFragment.tabs.getChildAt(0).performClick();
		assertEquals(0, VnsFragment.pager.getCurrentItem());
		AppHarness.waitUntil(() -> remainMin.getText().toString().equals("45 min free"));
	}
}
