package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The subscriber's own settings: country, language, number, e-mail, password, transfer, counsel. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * JUnit makes a new test instance per test, so each test gets its own harness and server,
	 * which the rule starts before and stops after.
	 */
	@Rule
	public final AppHarness harness = new AppHarness();
	/**
	 * Control number the server assigned at sign-up, used to look up the subscriber's server
	 * record in assertions.
	 */
	private String controlNo;

	@Before
	public void joined() {
		controlNo = harness.joined("01012345678");
	}

	/** The home screen's tab (4 settings), one of its rows pressed: the screen that row starts. */
	private Activity fromTab(int tab, int rowId) {
		// The harness clears the VnsFragment singleton before each test, so the home screen is
		// started before getInstance is read.
		harness.start(VnsHomeActivity.class);
		VnsFragment.getInstance().tabItems.get(tab).getFragment().getView().findViewById(rowId).performClick();
		// nextScreen takes the started intent off the queue, so each click's screen can be taken
		// only once.
		return harness.nextScreen();
	}

	@Test
	public void changeCountry() {
		Activity screen = fromTab(4, R.id.loNationChange);
		ListView list = screen.findViewById(R.id.listNation);
		// Linear search for the adapter position whose Nation has ISO code JP; the list must
		// contain JP for the loop to stop.
		int japan = 0;
		while (!((Nation) list.getAdapter().getItem(japan)).getIsoCode().equals("JP"))
			japan++;
		// The position is passed as both position and id, with no view.
		list.performItemClick(null, japan, japan);
		// a change that fails says so
		harness.server.setFailing(true);
		screen.findViewById(R.id.loChoose).performClick();
		// The change asks for confirmation first; the positive button sends the request.
		AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE);
		// The reply comes back off the main thread, so waitUntil idles the looper until the error
		// alert shows.
		AppHarness.waitUntil(() -> screen.getString(R.string.tstErrExcptCode).equals(AppHarness.alertMessage()));
		// Failing is switched off before the retry, so the same selection now succeeds.
		harness.server.setFailing(false);
		screen.findViewById(R.id.loChoose).performClick();
		AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE);
		AppHarness.waitUntil(() -> screen.getString(R.string.pu_change_success).equals(AppHarness.alertMessage()));
		// Success is checked on both sides: the server record, and the access number and ISO code
		// the app stored.
		assertEquals("JP", harness.server.subscriber(controlNo).isoCode);
		assertEquals("0355550100", harness.prefs.getAccessNo());
		assertEquals("JP", harness.prefs.getIsoCode());
	}

	@Test
	public void changeLanguage() {
		Activity screen = fromTab(4, R.id.loLangChange);
		ListView list = screen.findViewById(R.id.listLang);
		// Picks the second row, position 1; the server stores it as "2" and the preferences as the
		// int 2.
		list.performItemClick(null, 1, 1);
		screen.findViewById(R.id.loChoose).performClick();
		// This screen ends by closing itself rather than with an alert, so the wait is on
		// isFinishing.
		AppHarness.waitUntil(screen::isFinishing);
		assertEquals("2", harness.server.subscriber(controlNo).lang);
		assertEquals(2, harness.prefs.getLang());
	}

	/** My info (from the settings tab), one of its edit buttons pressed: the screen it starts. */
	private Activity fromMyInfo(int buttonId) {
		// Two screens deep: the settings row opens My info, whose edit button then starts the
		// screen returned.
		fromTab(4, R.id.loMyInfo).findViewById(buttonId).performClick();
		return harness.nextScreen();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Presses the screen's choose button and waits for the alert it ends with. */
	private static String choose(Activity screen) {
		// Clearing the last dialog first makes the wait below see only the alert this press
		// produces, not one left from an earlier step.
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.loChoose).performClick();
		AppHarness.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return AppHarness.alertMessage();
	}

	@Test
	public void changePhoneNumberAndANumberInUse() {
		// A second subscriber already holding 01099998888 makes the first attempt collide.
		harness.server.addSubscriber("01099998888", "82", "", "", "KR");
		Activity screen = fromMyInfo(R.id.btnTelnumEdit);
		// The hyphenated entry and the plain confirmation count as the same number: the request
		// reaches the server and is refused as a duplicate, not as a mismatch.
		type(screen, R.id.edtNewTelnum, "010-9999-8888");
		type(screen, R.id.edtNewTelnumConfrm, "01099998888");
		assertEquals(screen.getString(R.string.pu_join_err_overlap), choose(screen));
		assertEquals("01012345678", harness.server.subscriber(controlNo).telNo);

		type(screen, R.id.edtNewTelnum, "01055554444");
		type(screen, R.id.edtNewTelnumConfrm, "01055554444");
		assertEquals(screen.getString(R.string.pu_mod_success), choose(screen));
		assertEquals("01055554444", harness.server.subscriber(controlNo).telNo);
		// The app stores the number encrypted, so it is decrypted before comparing.
		assertEquals("01055554444", Helper.decryptString(harness.prefs.getTelnum()));
	}

	@Test
	public void changeEmailAndAWrongPassword() {
		Activity screen = fromMyInfo(R.id.btnEmailEdit);
		type(screen, R.id.edtNewEmail, "new@example.com");
		type(screen, R.id.edtNewEmailConfrm, "new@example.com");
		type(screen, R.id.edtPasswd, "wrong1234!");
		assertEquals(screen.getString(R.string.pu_rejoin_err_passwd), choose(screen));
		assertEquals("user@example.com", harness.server.subscriber(controlNo).email);

		// Only the password changes for the retry; the new e-mail fields keep their text.
		type(screen, R.id.edtPasswd, "pass1234!");
		assertEquals(screen.getString(R.string.pu_mod_success), choose(screen));
		assertEquals("new@example.com", harness.server.subscriber(controlNo).email);
		assertEquals("new@example.com", Helper.decryptString(harness.prefs.getEmail()));
	}

	@Test
	public void failuresAfterTheScreenClosedAreDropped() {
		// Screens are built with controllers so answerAfterClosing can destroy them while the
		// server holds its failing answers. The test passes if those answers reach the closed
		// screens without an exception and the worker threads end.
		ActivityController<MyInfoTelnumChgActivity> telnum = Robolectric.buildActivity(MyInfoTelnumChgActivity.class).setup();
		type(telnum.get(), R.id.edtNewTelnum, "01055554444");
		type(telnum.get(), R.id.edtNewTelnumConfrm, "01055554444");
		// choose returns once an alert shows; the neutral press below runs while the server is
		// still holding its answers.
		choose(telnum.get());
		// its OK renews and closes the screen
		harness.answerAfterClosing(telnum, true, () -> AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL));

		ActivityController<EmailChgActivity> email = Robolectric.buildActivity(EmailChgActivity.class).setup();
		type(email.get(), R.id.edtNewEmail, "new@example.com");
		type(email.get(), R.id.edtNewEmailConfrm, "new@example.com");
		type(email.get(), R.id.edtPasswd, "pass1234!");
		harness.answerAfterClosing(email, true, email.get().findViewById(R.id.loChoose)::performClick);

		// Not started from a row click here, so the NATION_TYPE extra M is put on the intent
		// directly.
		ActivityController<NationListActivity> country = Robolectric.buildActivity(NationListActivity.class,
				new Intent(harness.app, NationListActivity.class).putExtra("NATION_TYPE", "M")).setup();
		harness.answerAfterClosing(country, true, () -> {
			country.get().findViewById(R.id.loChoose).performClick();
			AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE);
		});
	}

	@Test
	public void changePasswordRefusesAWeakOneAndAWrongOldOne() {
		Activity screen = fromMyInfo(R.id.btnPasswdEdit);
		type(screen, R.id.edtOldPasswd, "pass1234!");
		// abcdefghij is refused locally before any request, so the alert is read at once without
		// choose's wait.
		type(screen, R.id.edtNewPasswd, "abcdefghij");
		type(screen, R.id.edtNewPasswdConfrm, "abcdefghij");
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.loChoose).performClick();
		assertEquals(screen.getString(R.string.pu_passwd_err_format), AppHarness.alertMessage());

		// A well-formed new password with the wrong old one reaches the server and is refused
		// there, leaving the stored password unchanged.
		type(screen, R.id.edtOldPasswd, "wrong1234!");
		type(screen, R.id.edtNewPasswd, "newpass5678!");
		type(screen, R.id.edtNewPasswdConfrm, "newpass5678!");
		assertEquals(screen.getString(R.string.pu_rejoin_err_passwd), choose(screen));
		assertEquals("pass1234!", harness.server.subscriber(controlNo).password);

		type(screen, R.id.edtOldPasswd, "pass1234!");
		// Only the old password is corrected; the new fields still hold newpass5678!.
		choose(screen);
		assertEquals("newpass5678!", harness.server.subscriber(controlNo).password);
	}

	@Test
	public void balanceTransferRegistrationOnceOnly() {
		Activity screen = fromTab(4, R.id.loBalSet);
		type(screen, R.id.edtPasswd, "pass1234!");
		type(screen, R.id.edtPasswdConfrm, "pass1234!");
		// The same press twice: the first registers and sets transReg on the server, the second is
		// refused as a duplicate.
		assertEquals(screen.getString(R.string.pu_reg_success), choose(screen));
		assertTrue(harness.server.subscriber(controlNo).transReg);
		assertEquals(screen.getString(R.string.pu_trans_err_overlap), choose(screen));
	}

	@Test
	public void onlineCounselMessage() {
		// The counsel form is one click past the screen fromTab returns: that screen's apply
		// button starts it.
		fromTab(4, R.id.loCellCenter).findViewById(R.id.btnCounselApply).performClick();
		Activity screen = harness.nextScreen();
		type(screen, R.id.edtContents, "Calls to Japan drop.");
		// Without a name the form is refused, and nothing reaches the server's counsel list.
		assertEquals(screen.getString(R.string.pu_counsel_name_none), choose(screen));
		assertTrue(harness.server.counsel.isEmpty());

		type(screen, R.id.edtName, "Hong");
		assertEquals(screen.getString(R.string.pu_reg_success), choose(screen));
		// The stored message carries the nation code and e-mail from the sign-up, neither of them
		// typed on the form.
		Map<String, String> message = harness.server.counsel.get(0);
		assertEquals("Calls to Japan drop.", message.get("cs_msg"));
		assertEquals("82", message.get("nation_code"));
		assertEquals("user@example.com", message.get("cs_email"));
	}
}
