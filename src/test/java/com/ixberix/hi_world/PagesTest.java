/*
 * Checks the addresses the app's web-view screens load, and the event popup's once-a-day rule.
 * Rows of the settings tab (index 4) and the recharge tab (index 3) are pressed on a started home
 * screen. The event day stored in preferences decides whether the popup shows, and its buttons
 * rewrite that day.
 */
package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The web pages the settings and recharge tabs open, and the event popup. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Rule
	public final AppHarness harness = new AppHarness();

	/** Presses a row of a home tab and returns the address the page it opens loads. */
	private String pageOf(int tab, int rowId, int webViewId) {
		// Reaches the tab's fragment view through the VnsFragment singleton, so a home screen must
		// already have been started.
		View tabView = VnsFragment.getInstance().tabItems.get(tab).getFragment().getView();
		tabView.findViewById(rowId).performClick();
		WebView page = harness.nextScreen().findViewById(webViewId);
		// Returns the last URL the web view was asked to load.
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void webPagesLoadTheirAddresses() {
		String controlNo = harness.joined("01012345678");
		harness.start(VnsHomeActivity.class);
		assertEquals("https://service.example:37373/app/doc/kor/FAQ.html", pageOf(4, R.id.loFAQ, R.id.w_faq));
		assertEquals("https://service.example:37373/app/doc/kor/Use.html", pageOf(4, R.id.loHowToUse, R.id.w_how_to_use));
		assertEquals("https://portal.example:37373/app/doc/kor/Notice.html", pageOf(4, R.id.loNoti, R.id.w_noti));
		assertEquals("https://open.example:37373/app/vns/doc/kor/Privacy_policy.html", pageOf(4, R.id.loTerm, R.id.w_privacy));
		assertEquals("https://ch.example:37374/app/Rates.nos?cmd=page&dn=KorRates", pageOf(4, R.id.loRate, R.id.w_rate));
		assertEquals("https://service.example:37373/skt_vns/vns/doc/kor/Terms.html", pageOf(4, R.id.loUseAgree, R.id.w_terms));
		// History pages carry the signed-up control number. The recharge row sends rechar_flag R
		// and the gift row sends G, both with lang_flag K.
		assertEquals("https://service.example:37373/skt_vns/Hist.nos?cmd=page&control_no=" + controlNo
				+ "&rechar_flag=R&lang_flag=K", pageOf(3, R.id.loRecharHist, R.id.w_rechar_hist));
		assertEquals("https://service.example:37373/skt_vns/Hist.nos?cmd=page&control_no=" + controlNo
				+ "&rechar_flag=G&lang_flag=K", pageOf(3, R.id.loPrstHist, R.id.w_rechar_prst_hist));
	}

	@Test
	public void eventPopupOpensTheServersPageAndDontShowTodayStoresTheDay() {
		harness.joined("01012345678");
		// A sign-up's first run shows the event popup for a week.
		String weekLater = Helper.getWeekLaterDate();
		// Stores a day one week ahead, as a sign-up does, so the popup is due on this launch.
		harness.prefs.setEventPopupDay(weekLater);
		harness.server.setPopupUrl("https://event.example/today.html");
		harness.grantPermissions().launch();
		assertTrue(harness.nextScreen() instanceof VnsHomeActivity);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof OpenPopupDialog);
		// Pressing loLeft closes the popup and stores today as the event day, and the event page
		// opens next.
		popup.findViewById(R.id.loLeft).performClick();
		assertFalse(popup.isShowing());
		assertEquals(Helper.getToday(), harness.prefs.getEventPopupDay());

		Activity page = harness.nextScreen();
		// The event page loads the URL the server gave for the popup.
		assertEquals("https://event.example/today.html", shadowOf((WebView) page.findViewById(R.id.w_event)).getLastLoadedUrl());
		// The page's own check: closed unchecked it keeps the stored day, checked it stores today.
		harness.prefs.setEventPopupDay(weekLater);
		page.findViewById(R.id.btnExit).performClick();
		assertTrue(page.isFinishing());
		assertEquals(weekLater, harness.prefs.getEventPopupDay());
		((CheckBox) page.findViewById(R.id.chkEventPu)).setChecked(true);
		page.findViewById(R.id.btnExit).performClick();
		assertEquals(Helper.getToday(), harness.prefs.getEventPopupDay());
	}
}
