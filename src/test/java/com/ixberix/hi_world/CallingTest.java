package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.hi_world.server.VnsServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Calls from the home screen: the dial pad, contacts, the call log and the counsel number. */
@RunWith(RobolectricTestRunner.class)
public class CallingTest {

	/**
	 * Indexed by digit value, so dial accepts only 0 to 9; '7' - '0' gives index 7.
	 */
	private static final int[] DIGITS = { R.id.Button00, R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04,
			R.id.Button05, R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09 };

	@Rule
	public final AppHarness harness = new AppHarness();
	private VnsServer.Subscriber subscriber;

	@Before
	public void joined() {
		subscriber = harness.server.subscriber(harness.joined("01012345678"));
	}

	/**
	 * Launches to the home screen once the launch has synced the address book, and waits for the dial
	 * pad's own balance check to answer.
	 */
	private Activity home() {
		harness.grantPermissions().launch();
		// Waits for the address-book sync so the contacts and call-log tabs are filled when read.
		AppHarness.waitUntil(harness.prefs::isChkContacts);
		Activity home = harness.nextScreen();
		assertTrue(home instanceof VnsHomeActivity);
		TextView remainMin = (TextView) home.findViewById(R.id.txtRemainMin);
		// The field reads N/A until the balance answer arrives.
		AppHarness.waitUntil(() -> !remainMin.getText().toString().startsWith("N/A"));
		return home;
	}

	/** The view of home tab i (0 dial pad, 1 contacts, 2 call log). */
	private static View tab(int i) {
		return VnsFragment.getInstance().tabItems.get(i).getFragment().getView();
	}

	private static void dial(Activity home, String number) {
		for (char d : number.toCharArray())
			home.findViewById(DIGITS[d - '0']).performClick();
		home.findViewById(R.id.btnCall).performClick();
	}

	/** The number the phone was asked to call after a call request, once the server answered. */
	private String placedCall() {
		AppHarness.waitUntil(() -> shadowOf(harness.app).peekNextStartedActivity() != null);
		Intent call = shadowOf(harness.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// For a tel: URI this is the number without the scheme.
		return call.getData().getSchemeSpecificPart();
	}

	/** The access number the server gives for Korea. */
	private String accessNo() {
		for (String[] c : harness.server.countries)
			if (c[2].equals("KR"))
				return c[7];
		throw new AssertionError();
	}

	/** The numbers of the app's call log, newest first. */
	private List<String> callLog() {
		CallLogDatabase db = new CallLogDatabase(harness.app).open();
		Cursor c = db.queryAll();
		List<String> numbers = new ArrayList<String>();
		// Expects queryAll to return the cursor already on its first row; column 2 holds the
		// number.
		for (; !c.isAfterLast(); c.moveToNext())
			numbers.add(c.getString(2));
		c.close();
		db.close();
		return numbers;
	}

	private static List<String> texts(ListView list) {
		// Makes the ListView create its row views so their texts can be read.
		shadowOf(list).populateItems();
		return AppHarness.visibleTexts(list);
	}

	@Test
	public void dialPadCallGoesThroughTheAccessNumberAndIntoTheCallLog() {
		Activity home = home();
		// No balance: the server refuses (E501) and the number follows the access number as tones.
		dial(home, "01098765432");
		// Worked example: 82 + 01098765432 gives 8201098765432, sent after a pause comma and ended
		// by #.
		assertEquals(accessNo() + ",8201098765432#", placedCall());
		// With a balance the server takes the call (0000): the access number alone.
		subscriber.balance = 5000;
		dial(home, "0212345678");
		assertEquals(accessNo(), placedCall());
		// The server receives the nation code plus the dialled number: 82 + 0212345678.
		assertEquals("820212345678", subscriber.callDn);
		// The dial pad is cleared after the call.
		assertEquals("", ((TextView) home.findViewById(R.id.txtPhoneNumber)).getText().toString());
		assertEquals(Arrays.asList("0212345678", "01098765432"), callLog());
	}

	@Test
	public void dialPadCallOutsideTheFlatPlansNationIsBlocked() {
		// A subscriber of the USA with a flat plan there dials Korea from the dial pad.
		subscriber.nationCode = "1";
		// The plan is for nation 1 while the dialled number is Korean, so the call must be
		// blocked.
		subscriber.plans.add(new VnsServer.Plan("20250101", subscriber.telNo, "1", "30000", "R"));
		subscriber.balance = 5000;
		Activity home = home();
		dial(home, "01098765432");
		AppHarness.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(home.getString(R.string.pu_err_flat_nation_diff), AppHarness.alertMessage());
		// No call is started, nothing reaches the server, and nothing enters the call log.
		assertNull(shadowOf(harness.app).getNextStartedActivity());
		assertEquals("", subscriber.callDn);
		assertEquals(Arrays.asList(), callLog());
	}

	@Test
	public void homeShowsTheServersFreeMinutes() {
		subscriber.remainMin = 120;
		Activity home = home();
		TextView remainMin = (TextView) home.findViewById(R.id.txtRemainMin);
		assertEquals("120 min free", remainMin.getText().toString());
		// Back on the dial pad tab the figure is asked for again; 10000 or more reads as unlimited.
		subscriber.remainMin = 10000;
		VnsFragment.tabs.getChildAt(1).performClick();
		VnsFragment.tabs.getChildAt(0).performClick();
		String unlimited = home.getString(R.string.balance_unlimit) + " min free";
		// The new figure arrives asynchronously, so it is awaited rather than read at once.
		AppHarness.waitUntil(() -> remainMin.getText().toString().equals(unlimited));
	}

	@Test
	public void contactsTabShowsTheAddressBookFindsByInitialsAndDialsARow() {
		harness.addressBook.add("홍길동", "010-9876-5432");
		harness.addressBook.add("김철수", "+82 10-1111-2222");
		// The address book changed since the last run, as the app's contacts observer notes.
		harness.prefs.setContactsUpdate(true);
		Activity home = home();
		// Two contacts give four texts: a name and a number each.
		AppHarness.waitUntil(() -> texts((ListView) tab(1).findViewById(R.id.listContacts)).size() == 4);
		ListView list = (ListView) tab(1).findViewById(R.id.listContacts);
		assertEquals(View.VISIBLE, tab(1).findViewById(R.id.loContactsShow).getVisibility());
		// Rows are ordered by name; a +82 number shows without spaces or dashes, a local one as
		// entered.
		assertEquals(Arrays.asList("김철수", "+821011112222", "홍길동", "010-9876-5432"), texts(list));
		((EditText) tab(1).findViewById(R.id.edtSearch)).setText("ㄱㅊ");
		// ㄱㅊ matches the initial consonants of 김철수 only.
		assertEquals(Arrays.asList("김철수", "+821011112222"), texts(list));
		// The row's number goes onto the dial pad in local form.
		shadowOf(list).performItemClick(0);
		assertEquals(0, VnsFragment.pager.getCurrentItem());
		// Worked example: +821011112222 becomes 0 + 1011112222, shown as 010-1111-2222.
		assertEquals("010-1111-2222", ((TextView) home.findViewById(R.id.txtPhoneNumber)).getText().toString());
	}

	@Test
	public void callLogListsACallAndFindsByInitials() {
		harness.addressBook.add("홍길동", "01098765432");
		harness.prefs.setContactsUpdate(true);
		subscriber.balance = 5000;
		Activity home = home();
		dial(home, "01098765432");
		// Each placedCall takes its intent from the queue, so the next wait sees only the second
		// call.
		placedCall();
		dial(home, "0212345678");
		placedCall();
		VnsFragment.tabs.getChildAt(2).performClick();
		ListView list = (ListView) tab(2).findViewById(R.id.listcalllog);
		List<String> rows = texts(list);
		// A known number shows as the contact's name; an unknown one is shown dashed.
		assertTrue(rows.toString(), rows.contains("홍길동") && rows.contains("02-1234-5678"));
		((EditText) tab(2).findViewById(R.id.edtSearch)).setText("ㅎㄱㄷ");
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list).contains("홍길동"));
	}

	@Test
	public void counselCallGoesThroughTheAccessNumber() {
		subscriber.balance = 5000;
		Activity home = home();
		VnsFragment.tabs.getChildAt(4).performClick();
		// Lets the settings tab create its view before the row is looked up.
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.loCellCenter).performClick();
		Activity counsel = harness.nextScreen();
		assertTrue(counsel instanceof CounselActivity);
		counsel.findViewById(R.id.btnCounselCall).performClick();
		assertEquals(accessNo(), placedCall());
		// The counsel call sends the nation code plus the number: 82 + 0123456789.
		assertEquals("820123456789", subscriber.callDn);
		assertEquals(Arrays.asList("0123456789"), callLog());
	}
}
