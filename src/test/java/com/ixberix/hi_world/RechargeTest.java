/*
 * Walks the purchase screens against the harness server. Each test signs a number up, starts one
 * screen, fills the Korean card fields and opens the confirmation dialog, then reads the alert
 * that replaces the progress dialog. The server refuses payment until setPaid(true), so most tests
 * first see the card error, then pay and check the subscriber's balance or plan list on the
 * server. Helpers at the end share the card filling, the flat-plan purchase, the country choice
 * and the reading of the answer.
 */
package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixberix.hi_world.server.VnsServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Top-up by card and flat plans, for oneself and as gifts; my info with its plans. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/**
	 * The number every test signs up with.
	 */
	private static final String TEL = "01012345678";
	/**
	 * A second Korean subscriber's number, used for gifts and their plans.
	 */
	private static final String FRIEND = "01098765432";

	@Rule
	public final AppHarness harness = new AppHarness();

	@Test
	public void topUpByCardForOneself() {
		VnsServer.Subscriber me = harness.server.subscriber(harness.joined(TEL));
		me.balance = 5000;
		RecharCreditsActivity screen = harness.start(RecharCreditsActivity.class);
		Spinner amounts = screen.findViewById(R.id.spnRecharAmt);
		// The amount spinner gets its adapter only once the server's amount list has arrived, so
		// the test waits for it.
		AppHarness.waitUntil(() -> amounts.getAdapter() != null);
		assertEquals(won(screen, "5,000"), text(screen, R.id.txtCurrentBalance));
		screen.findViewById(R.id.loRecharCardKor).performClick();
		fillCard(screen);
		// Row 1 of the amounts: after payment the balance goes from 5000 to 35000, so this row
		// adds 30000.
		amounts.setSelection(1);
		screen.findViewById(R.id.loChoose).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof RechargeCreditsDialog);
		confirm.findViewById(R.id.loRight).performClick();
		// Without payment, the server answers with the card-info error and the balance stays
		// unchanged.
		assertEquals(screen.getString(R.string.pu_rechar_err_card_info), answer());
		assertEquals(5000, me.balance);

		harness.server.setPaid(true);
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		// The same confirmation dialog is pressed again after the error alert is dismissed.
		confirm.findViewById(R.id.loRight).performClick();
		assertEquals(screen.getString(R.string.ret_rechar_succ), answer());
		assertEquals(35000, me.balance);
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		// The success alert's button closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void topUpChecksTheCardBeforeAskingForConfirmation() {
		harness.joined(TEL);
		RecharCreditsActivity screen = harness.start(RecharCreditsActivity.class);
		Spinner amounts = screen.findViewById(R.id.spnRecharAmt);
		AppHarness.waitUntil(() -> amounts.getAdapter() != null);
		screen.findViewById(R.id.loRecharCardKor).performClick();
		fillCard(screen);
		// Three digits in the third card block are rejected before any confirmation dialog
		// appears.
		setText(screen, R.id.edtCardNo3, "901");
		screen.findViewById(R.id.loChoose).performClick();
		assertEquals(screen.getString(R.string.pu_card_err_ret), AppHarness.alertMessage());
		setText(screen, R.id.edtCardNo3, "9012");
		// Once the card number is complete, an empty password gives its own alert.
		setText(screen, R.id.edtPasswd, "");
		screen.findViewById(R.id.loChoose).performClick();
		assertEquals(screen.getString(R.string.pu_passwd_err_ret), AppHarness.alertMessage());
		assertFalse(ShadowDialog.getLatestDialog() instanceof RechargeCreditsDialog);
	}

	@Test
	public void topUpAsAGiftToANumberOfAnotherCountry() {
		VnsServer.Subscriber me = harness.server.subscriber(harness.joined(TEL));
		VnsServer.Subscriber friend = harness.server.subscriber(harness.server.addSubscriber("2125550123", "1", "", "", "US"));
		harness.server.setPaid(true);
		RecharCreditsPrstActivity screen = harness.start(RecharCreditsPrstActivity.class);
		Spinner amounts = screen.findViewById(R.id.spnRecharAmt);
		AppHarness.waitUntil(() -> amounts.getAdapter() != null);
		// Kept so the test can tell when the spinner receives a new adapter holding the chosen
		// country's amounts.
		Object ownCountrysAmounts = amounts.getAdapter();
		chooseCountry(screen, "US");
		// The country label shows the chosen country's calling code with a plus sign.
		assertEquals("+1", text(screen, R.id.txtRecharNation));
		AppHarness.waitUntil(() -> amounts.getAdapter() != ownCountrysAmounts);
		screen.findViewById(R.id.loRecharCardKor).performClick();
		fillCard(screen);
		// Typed with hyphens. This number is not a subscriber, so the answer is
		// pu_err_prst_not_exist.
		setText(screen, R.id.edtRecharDn, "212-555-0199");
		screen.findViewById(R.id.loChoose).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.loRight).performClick();
		assertEquals(screen.getString(R.string.pu_err_prst_not_exist), answer());

		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		// loLeft closes the confirmation so the number can be corrected and confirmed again.
		confirm.findViewById(R.id.loLeft).performClick();
		setText(screen, R.id.edtRecharDn, "212-555-0123");
		screen.findViewById(R.id.loChoose).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.loRight).performClick();
		assertEquals(screen.getString(R.string.ret_prst_succ), answer());
		// With the spinner left unchanged, the gift adds 10000 to the friend and leaves the
		// buyer's balance at 0.
		assertEquals(10000, friend.balance);
		assertEquals(0, me.balance);
		// Choosing a country for the gift leaves the stored own calling code at 82.
		assertEquals("82", harness.prefs.getNationCode());
	}

	@Test
	public void flatPlanForOneself() {
		VnsServer.Subscriber me = harness.server.subscriber(harness.joined(TEL));
		RecharFlatActivity screen = harness.start(RecharFlatActivity.class);
		Dialog confirm = chooseFlat(screen);
		assertEquals(screen.getString(R.string.pu_rechar_err_card_info), buyFlat(confirm));
		assertTrue(me.plans.isEmpty());

		harness.server.setPaid(true);
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(screen.getString(R.string.ret_rechar_succ), buyFlat(confirm));
		VnsServer.Plan plan = me.plans.get(0);
		// A plan bought for oneself is stored with rechargeDn TEL, nationCode 82, amount 30000,
		// type R, and today as startDate in yyyyMMdd.
		assertEquals(TEL + " 82 30000 R " + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE),
				plan.rechargeDn + " " + plan.nationCode + " " + plan.amount + " " + plan.type + " " + plan.startDate);
	}

	@Test
	public void flatPlanAsAGift() {
		VnsServer.Subscriber me = harness.server.subscriber(harness.joined(TEL));
		harness.server.addSubscriber(FRIEND, "82", "", "", "KR");
		RecharFlatPrstActivity screen = harness.start(RecharFlatPrstActivity.class);
		setText(screen, R.id.edtRecharDn, "010-9876-5432");
		Dialog confirm = chooseFlat(screen);
		assertEquals(screen.getString(R.string.pu_rechar_err_card_info), buyFlat(confirm));
		assertTrue(me.plans.isEmpty());

		harness.server.setPaid(true);
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(screen.getString(R.string.ret_prst_succ), buyFlat(confirm));
		VnsServer.Plan plan = me.plans.get(0);
		// A gifted plan is stored on the buyer with the friend's digits, hyphens removed, and type
		// P.
		assertEquals(FRIEND + " 82 P", plan.rechargeDn + " " + plan.nationCode + " " + plan.type);
	}

	@Test
	public void flatPlanRefusalsTellAnOwnPlanFromAGiftedNumbersPlan() {
		VnsServer.Subscriber me = harness.server.subscriber(harness.joined(TEL));
		me.plans.add(new VnsServer.Plan("20250101", TEL, "82", "30000", "R"));
		VnsServer.Subscriber friend = harness.server.subscriber(harness.server.addSubscriber(FRIEND, "82", "", "", "KR"));
		friend.plans.add(new VnsServer.Plan("20250101", FRIEND, "82", "30000", "R"));
		harness.server.setPaid(true);
		RecharFlatActivity own = harness.start(RecharFlatActivity.class);
		// An existing own plan causes a second one to be refused.
		assertEquals(own.getString(R.string.pu_err_already_flat), buyFlat(chooseFlat(own)));
		RecharFlatPrstActivity gift = harness.start(RecharFlatPrstActivity.class);
		setText(gift, R.id.edtRecharDn, FRIEND);
		// A gift to a number that already has a plan is refused with a different message, and the
		// buyer gains no plan.
		assertEquals(gift.getString(R.string.pu_err_flat_overlap), buyFlat(chooseFlat(gift)));
		assertEquals(1, me.plans.size());
	}

	@Test
	public void myInfoShowsBalanceAndPlans() {
		VnsServer.Subscriber me = harness.server.subscriber(harness.joined(TEL));
		me.balance = 12000;
		me.plans.add(new VnsServer.Plan("20250101", TEL, "82", "30000", "R"));
		me.plans.add(new VnsServer.Plan("20250102", FRIEND, "82", "55000", "P"));
		MyInfoActivity screen = harness.start(MyInfoActivity.class);
		// The plan section becomes visible once the server's answer is in.
		AppHarness.waitUntil(() -> screen.findViewById(R.id.loFlatList).getVisibility() == View.VISIBLE);
		assertEquals(won(screen, "12,000"), text(screen, R.id.txtAmt));
		// The count after the myinfo_flat label is the number of plans, here 2.
		assertEquals(screen.getString(R.string.myinfo_flat) + " 2", text(screen, R.id.txtFlagRateCnt));

		me.balance = 20000;
		// The reload button asks the server again and shows the new 20,000.
		screen.findViewById(R.id.btnAmtReroad).performClick();
		AppHarness.waitUntil(() -> text(screen, R.id.txtAmt).equals(won(screen, "20,000")));
	}

	@Test
	public void flatPlanListCancelsAGiftedPlan() {
		VnsServer.Subscriber me = harness.server.subscriber(harness.joined(TEL));
		me.plans.add(new VnsServer.Plan("20250101", TEL, "82", "30000", "R"));
		me.plans.add(new VnsServer.Plan("20250102", FRIEND, "82", "55000", "P"));
		me.plans.add(new VnsServer.Plan("20250103", "01055556666", "82", "30000", "G"));
		MyInfoFlatListActivity screen = harness.start(MyInfoFlatListActivity.class);
		AppHarness.waitUntil(() -> screen.findViewById(R.id.loFlatOther).getVisibility() == View.VISIBLE);
		// The own plan (type R) is shown in its own section with its start date.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loFlatMine).getVisibility());
		assertEquals("20250101", text(screen, R.id.txtFlatStartDate));
		ListView others = screen.findViewById(R.id.listFlatPrst);
		// Builds the list's child views so that rows can be reached with getChildAt.
		shadowOf(others).populateItems();
		// a gift whose type is neither "R" nor "P" is listed like the others
		assertEquals("010-5555-6666", ((TextView) others.getChildAt(1).findViewById(R.id.txtFlatPrstTel)).getText().toString());
		// Cancels row 0, the P gift to FRIEND. Afterwards two plans remain, with the own R plan
		// first.
		others.getChildAt(0).findViewById(R.id.btnFlatCencel).performClick();
		Dialog cancel = ShadowDialog.getLatestDialog();
		assertTrue(cancel instanceof CancelFlatDialog);
		cancel.findViewById(R.id.loRight).performClick();
		AppHarness.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(screen.getString(R.string.pu_cancel_success), AppHarness.alertMessage());
		assertEquals(2, me.plans.size());
		assertEquals("R", me.plans.get(0).type);
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		// The success alert's button closes the list screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void flatPlanListWithoutPlansSaysSoAndCloses() {
		harness.joined(TEL);
		MyInfoFlatListActivity screen = harness.start(MyInfoFlatListActivity.class);
		AppHarness.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// With no plans at all, the screen alerts and closes instead of showing an empty list.
		assertEquals(screen.getString(R.string.pu_err_flat_not), AppHarness.alertMessage());
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rechargeAndSettingsTabsShowTheBalance() {
		harness.server.subscriber(harness.joined(TEL)).balance = 7000;
		harness.grantPermissions().launch();
		Activity home = harness.nextScreen();
		// Tab 3 holds the recharge page and tab 4 the settings page, and both show the server's
		// balance.
		VnsFragment.tabs.getTabAt(3).select();
		AppHarness.waitUntil(() -> text(home, R.id.txtCurrentBalance).equals(won(home, "7,000")));
		home.findViewById(R.id.loRecharCredits).performClick();
		assertEquals(RecharCreditsActivity.class.getName(), shadowOf(harness.app).getNextStartedActivity().getComponent().getClassName());
		VnsFragment.tabs.getTabAt(4).select();
		AppHarness.waitUntil(() -> text(home, R.id.txtBalance).equals(won(home, "7,000")));
	}

	@Test
	public void answersAfterTheScreenClosedAreDropped() {
		harness.server.subscriber(harness.joined(TEL)).balance = 20000000;
		// The controllers are built without setup, so setup runs only inside the harness call that
		// is given it as the action.
		ActivityController<MyInfoFlatListActivity> plans = Robolectric.buildActivity(MyInfoFlatListActivity.class);
		harness.answerAfterClosing(plans, true, plans::setup);
		ActivityController<MyInfoFlatListActivity> noPlans = Robolectric.buildActivity(MyInfoFlatListActivity.class);
		harness.answerAfterClosing(noPlans, false, noPlans::setup);
		// the recharge and settings tabs' balance answers (unlimited)
		ActivityController<VnsHomeActivity> home = Robolectric.buildActivity(VnsHomeActivity.class);
		harness.answerAfterClosing(home, false, home::setup);
	}

	/** Waits for the amounts, fills the Korean card, agrees to the monthly renewal and opens the confirmation. */
	private static Dialog chooseFlat(Activity screen) {
		Spinner amounts = screen.findViewById(R.id.spnRecharAmt);
		AppHarness.waitUntil(() -> amounts.getAdapter() != null);
		screen.findViewById(R.id.loRecharCardKor).performClick();
		fillCard(screen);
		screen.findViewById(R.id.loFlatAuto).performClick();
		screen.findViewById(R.id.loChoose).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Confirms the purchase, says OK to the plan's terms and returns the app's answer. */
	private static String buyFlat(Dialog confirm) {
		confirm.findViewById(R.id.loRight).performClick();
		// Confirming a flat plan first shows the plan terms, and the server's answer follows the
		// press of that alert's neutral button.
		assertEquals(confirm.getContext().getString(R.string.rechar_flat_info), AppHarness.alertMessage());
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		return answer();
	}

	/** Opens the country list from the screen's country label, picks a country and hands the choice back. */
	private static void chooseCountry(Activity screen, String isoCode) {
		screen.findViewById(R.id.txtRecharNation).performClick();
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		NationListActivity list = AppHarness.start(NationListActivity.class, asked.intent);
		ListView rows = list.findViewById(R.id.listNation);
		// Scans every row for the ISO code and clicks the match; if nothing matches, no row is
		// selected before loChoose is pressed.
		for (int i = 0; i < rows.getCount(); i++)
			if (((Nation) rows.getItemAtPosition(i)).getIsoCode().equals(isoCode))
				rows.performItemClick(null, i, i);
		list.findViewById(R.id.loChoose).performClick();
		assertTrue(list.isFinishing());
		// Feeds the list's result code and intent back to the screen as its activity result.
		shadowOf(screen).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** The Korean card's fields, as a person types them. */
	private static void fillCard(Activity screen) {
		setText(screen, R.id.edtCardNo1, "1234");
		setText(screen, R.id.edtCardNo2, "5678");
		setText(screen, R.id.edtCardNo3, "9012");
		setText(screen, R.id.edtCardNo4, "3456");
		setText(screen, R.id.edtValThru, "1229");
		setText(screen, R.id.edtPasswd, "12");
		setText(screen, R.id.edtBirthDay, "800101");
	}

	private static void setText(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String won(Activity screen, String amount) {
		// Builds the text shown for an amount: the won label, a space, then the amount already
		// grouped by thousands.
		return screen.getString(R.string.txtWonHwa) + " " + amount;
	}

	/** The message the app shows once the server's answer has closed its progress dialog. */
	private static String answer() {
		// ProgressDialog is itself an AlertDialog, so once the latest alert is something else, the
		// answer's alert has replaced the progress dialog.
		AppHarness.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return AppHarness.alertMessage();
	}
}
