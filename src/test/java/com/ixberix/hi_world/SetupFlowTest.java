/*
 * Drives the first-run screens under Robolectric: it clicks views, idles the main looper, reads
 * the latest alert or dialog, and then checks the stored preferences and the backend's subscriber
 * records. tap runs the posted main-thread work after a click. awaitAnswer additionally waits for
 * server-bound actions until a new alert appears or an activity start is queued. toTerms and
 * toUserReg chain language, country and terms, so each test starts at the screen it needs.
 * nextStarted consumes queued activity starts in order, while peekNextStartedActivity only looks.
 */
package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.hi_world.server.VnsServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** First-run setup: language, country, terms with dealer code, sign-up or re-join, reset mail. */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

	@Rule
	public final AppHarness harness = new AppHarness();

	/**
	 * Idling the main looper after the click runs the dialogs and screen starts the click posted
	 * before the test reads them. It does not wait for replies from the server; awaitAnswer does.
	 */
	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only the text is set; nothing reads it until a later tap acts on the screen.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the row that shows this text. */
	private static void tapRow(ListView list, String name) {
		// Each adapter item is taken to be a Nation. A missing name fails with its own message
		// instead of clicking some other row.
		for (int i = 0; i < list.getCount(); i++) {
			if (((Nation) list.getItemAtPosition(i)).getName().equals(name)) {
				// A fresh row view is built for position i so that the list's item listener
				// receives the same position and id that a real tap would give.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Presses the confirm button (loRight) of the app's own dialog on screen. */
	private static void confirm() {
		// The latest dialog is the app's own view-based dialog, not an AlertDialog, so its confirm
		// view is looked up by id.
		ShadowDialog.getLatestDialog().findViewById(R.id.loRight).performClick();
	}

	/** Waits for the app's next alert (or started screen) after an action. */
	private void awaitAnswer(Runnable action) {
		// The alert on screen before the action is remembered, so the wait ends only when a
		// different alert appears or an activity start is queued. Peeking leaves the intent in the
		// queue for nextStarted.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		AppHarness.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				|| shadowOf(harness.app).peekNextStartedActivity() != null);
	}

	/** First-run launch, the language list as it stands, this country: the terms screen. */
	private Activity toTerms(String country) {
		harness.grantPermissions().launch();
		tap(harness.nextScreen(), R.id.loChoose);
		Activity nations = harness.nextScreen();
		tapRow((ListView) nations.findViewById(R.id.listNation), country);
		tap(nations, R.id.loChoose);
		// The positive button accepts the country confirmation, which names the chosen country.
		AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE);
		return harness.nextScreen();
	}

	/** Terms agreed without a dealer code: the sign-up choice. */
	private Activity toUserReg() {
		// The dealer-code field is left empty. Agreeing goes to the server, hence awaitAnswer.
		Activity terms = toTerms("Hanguk");
		awaitAnswer(() -> tap(terms, R.id.loAgree));
		return harness.nextScreen();
	}

	private String nextStarted() {
		// getNextStartedActivity removes the intent, so successive calls report successive starts,
		// and null once none is left.
		Intent next = shadowOf(harness.app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void languageAndCountryListsStoreTheChoiceAndOpenTheTerms() {
		harness.grantPermissions().launch();
		Activity lang = harness.nextScreen();
		ListView langs = (ListView) lang.findViewById(R.id.listLang);
		// Row 1 is chosen, and the stored language is 2, one more than the row index.
		langs.performItemClick(langs.getAdapter().getView(1, null, langs), 1, 1);
		tap(lang, R.id.loChoose);
		assertEquals(2, harness.prefs.getLang());
		assertEquals("M", shadowOf(harness.app).peekNextStartedActivity().getStringExtra("NATION_TYPE"));

		Activity nations = harness.nextScreen();
		ListView list = (ListView) nations.findViewById(R.id.listNation);
		// The country list shows exactly the countries the backend replacement serves.
		assertEquals(harness.server.countries.size(), list.getCount());
		tapRow(list, "Japan");
		tap(nations, R.id.loChoose);
		assertTrue(AppHarness.alertMessage().contains("Japan"));
		AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE);
		// The ISO code, nation code and access number of the chosen country are all stored.
		assertEquals("JP", harness.prefs.getIsoCode());
		assertEquals("81", harness.prefs.getNationCode());
		assertEquals("0355550100", harness.prefs.getAccessNo());
		assertEquals(TermsAgreeActivity.class.getName(), nextStarted());
	}

	@Test
	public void termsWithAKnownDealerCodeGoOnToSignUp() {
		harness.server.addAgency("D123", "SD77");
		Activity terms = toTerms("Hanguk");
		type(terms, R.id.edtAgencyCode, "D123");
		awaitAnswer(() -> tap(terms, R.id.loAgree));
		assertEquals(UserRegActivity.class.getName(), nextStarted());
		// The server's answer for a known dealer code D123 stores both the dealer code and its
		// SD77 code.
		assertEquals("D123", harness.prefs.getAgencyCode());
		assertEquals("SD77", harness.prefs.getSdCode());
	}

	@Test
	public void termsWithAnUnknownDealerCodeGoNoFurther() {
		Activity terms = toTerms("Hanguk");
		type(terms, R.id.edtAgencyCode, "X999");
		awaitAnswer(() -> tap(terms, R.id.loAgree));
		assertEquals(terms.getString(R.string.puErrAgencyReq), AppHarness.alertMessage());
		// After an unknown code the app shows an alert and starts no screen.
		assertNull(shadowOf(harness.app).peekNextStartedActivity());
	}

	@Test
	public void signUpStoresTheServersControlNoAndRestartsTheApp() {
		tap(toUserReg(), R.id.loJoin);
		Activity join = harness.nextScreen();
		type(join, R.id.edtTelnum, "010-5555-1234");
		tap(join, R.id.loChoose);
		// The confirmation dialog prefixes the stored nation code and keeps the dashes as typed.
		// The server, checked below, receives digits only.
		assertEquals("+82 010-5555-1234",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtPuTelnum)).getText().toString());
		awaitAnswer(SetupFlowTest::confirm);
		// Sign-up restarts the launch screen. The test replays that intent later with
		// AppHarness.start to follow the restart.
		Intent restart = shadowOf(harness.app).getNextStartedActivity();
		assertEquals(VnsActivity.class.getName(), restart.getComponent().getClassName());

		VnsServer.Subscriber s = harness.server.subscriber(harness.prefs.getControlNo());
		assertEquals("01055551234", s.telNo);
		assertEquals("82", s.nationCode);
		assertEquals("KR", s.isoCode);
		// Without a dealer code the subscriber is registered under agency code 0000.
		assertEquals("0000", s.agencyCode);
		assertFalse(harness.prefs.isFirstSetup());
		// The number is stored encrypted, and decryptString gives back the plain digits.
		assertEquals("01055551234", Helper.decryptString(harness.prefs.getTelnum()));

		// The balance is changed on the server before the restart, so the 700 found in preferences
		// must come from the launch's own balance request.
		s.balance = 700;
		AppHarness.start(VnsActivity.class, restart);
		AppHarness.waitUntil(() -> shadowOf(harness.app).peekNextStartedActivity() != null);
		assertEquals(VnsHomeActivity.class.getName(), nextStarted());
		assertTrue(join.isFinishing());
		assertEquals("700", harness.prefs.getBalanceAmt());
	}

	@Test
	public void signUpOfAJoinedNumberShowsItsMessage() {
		harness.server.addSubscriber("01055551234", "82", "me@example.com", "pass1234!", "KR");
		tap(toUserReg(), R.id.loJoin);
		Activity join = harness.nextScreen();
		type(join, R.id.edtTelnum, "010-5555-1234");
		tap(join, R.id.loChoose);
		awaitAnswer(SetupFlowTest::confirm);
		// startsWith is used because the overlap message is followed by more text in the alert.
		assertTrue(AppHarness.alertMessage().startsWith(join.getString(R.string.pu_join_err_overlap)));
		assertNull(shadowOf(harness.app).peekNextStartedActivity());
		assertTrue(harness.prefs.isFirstSetup());
	}

	@Test
	public void reJoinWithEmailAndPasswordStoresTheControlNo() {
		String controlNo = harness.server.addSubscriber("01077778888", "82", "me@example.com", "pass1234!", "KR");
		tap(toUserReg(), R.id.loReJoin);
		Activity rejoin = harness.nextScreen();
		type(rejoin, R.id.edtOldTelnum, "010-7777-8888");
		type(rejoin, R.id.edtNewTelnum, "010-1212-3434");
		type(rejoin, R.id.edtOldEmail, "me@example.com");
		type(rejoin, R.id.edtPasswd, "pass1234!");
		tap(rejoin, R.id.loChoose);
		awaitAnswer(SetupFlowTest::confirm);
		assertEquals(VnsActivity.class.getName(), nextStarted());
		assertEquals(controlNo, harness.prefs.getControlNo());
		// A re-join moves the existing control number to the new phone number instead of creating
		// a new subscriber.
		assertEquals("01012123434", harness.server.subscriber(controlNo).telNo);
		assertFalse(harness.prefs.isFirstSetup());
	}

	@Test
	public void reJoinErrorsShowTheirMessages() {
		harness.server.addSubscriber("01077778888", "82", "me@example.com", "pass1234!", "KR");
		tap(toUserReg(), R.id.loReJoin);
		Activity rejoin = harness.nextScreen();
		type(rejoin, R.id.edtOldTelnum, "010-7777-8888");
		type(rejoin, R.id.edtNewTelnum, "010-7777-8888");
		type(rejoin, R.id.edtOldEmail, "me@example.com");
		tap(rejoin, R.id.loFindPasswd);
		awaitAnswer(() -> AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE));
		assertEquals(rejoin.getString(R.string.qrypw_send_success), AppHarness.alertMessage());
		tap(rejoin, R.id.loChoose);
		// Choosing with no password is refused locally; no awaitAnswer is needed because nothing
		// goes to the server.
		assertEquals(rejoin.getString(R.string.pu_passwd_err_ret), AppHarness.alertMessage());

		type(rejoin, R.id.edtPasswd, "wrong1234!");
		tap(rejoin, R.id.loChoose);
		awaitAnswer(SetupFlowTest::confirm);
		assertEquals(rejoin.getString(R.string.pu_rejoin_err_passwd), AppHarness.alertMessage());
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);

		type(rejoin, R.id.edtOldTelnum, "010-9999-0000");
		tap(rejoin, R.id.loChoose);
		awaitAnswer(SetupFlowTest::confirm);
		assertEquals(rejoin.getString(R.string.pu_rejoin_err_not_found), AppHarness.alertMessage());
		assertNull(shadowOf(harness.app).peekNextStartedActivity());
		assertTrue(harness.prefs.isFirstSetup());
	}

	@Test
	public void resetMailGoesOnlyToTheStoredAddress() {
		harness.server.addSubscriber("01077778888", "82", "me@example.com", "pass1234!", "KR");
		// Setting the device's line number makes the re-join screen prefill the old number,
		// formatted with dashes.
		shadowOf((TelephonyManager) harness.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01077778888");
		tap(toUserReg(), R.id.loReJoin);
		Activity rejoin = harness.nextScreen();
		assertEquals("010-7777-8888", ((EditText) rejoin.findViewById(R.id.edtOldTelnum)).getText().toString());

		tap(rejoin, R.id.loFindPasswd);
		assertEquals(rejoin.getString(R.string.txtPasswdNoti02), AppHarness.alertMessage());
		AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE);
		// Without an email address the app stops after the notice with email_err_none and sends no
		// request.
		assertEquals(rejoin.getString(R.string.email_err_none), AppHarness.alertMessage());

		type(rejoin, R.id.edtOldEmail, "other@example.com");
		tap(rejoin, R.id.loFindPasswd);
		awaitAnswer(() -> AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE));
		assertEquals(rejoin.getString(R.string.qrypw_err_email_diff), AppHarness.alertMessage());

		type(rejoin, R.id.edtOldEmail, "me@example.com");
		tap(rejoin, R.id.loFindPasswd);
		awaitAnswer(() -> AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE));
		assertEquals(rejoin.getString(R.string.qrypw_send_success), AppHarness.alertMessage());
	}
}
