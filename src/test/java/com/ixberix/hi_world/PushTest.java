/*
 * Exercises push handling against the harness server. A data message is fed straight into the
 * messaging service, which stores it as unread in the local push database. It then either posts a
 * notification or, when the home screen is the top task, starts a popup activity. Opening a push
 * shows its text and sends a read receipt. The push list screen shows stored pushes and holds the
 * on/off switch, whose state lives both in preferences and on the server.
 */
package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Push: received, listed, opened with its read receipt, switched on and off; the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public final AppHarness harness = new AppHarness();

	/** The push service hands FCMService a data message. */
	private void receive(String seq, String title, String message, String urlSrc) {
		// Only these four keys are sent; urlSrc may be empty when the push has no link.
		Map<String, String> data = new HashMap<String, String>();
		data.put("fcm_seq", seq);
		data.put("title", title);
		data.put("message", message);
		data.put("url_src", urlSrc);
		// The service is created and onMessageReceived is called on it directly.
		Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage("sender", data, null));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) harness.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushReceivedInTheBackgroundIsStoredAndNotified() {
		// With no running task set, the app counts as being in the background, so a notification
		// is posted.
		receive("7", "Sale", "Half price", "");
		Notification shown = notifications().get(0);
		assertEquals("Sale", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Half price", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification opens PushTreatActivity with the push's sequence under FCM_SEQ.
		// Meanwhile the push itself is stored as unread.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(PushTreatActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("7", tap.getStringExtra("FCM_SEQ"));
		assertEquals(1, unviewed("7"));

		// a message of several lines says so in the banner and shows whole when expanded
		receive("8", "News", "line one\nline two", "");
		shown = notifications().get(0);
		assertEquals(harness.app.getString(R.string.push_big_info), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("line one\nline two", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
	}

	private int unviewed(String seq) {
		// Opens the push database, reads the single count column of the unread query for this
		// sequence, and closes both the cursor and the database.
		PushDatabase db = new PushDatabase(harness.app).open();
		android.database.Cursor c = db.countUnviewed(seq);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		db.close();
		return count;
	}

	@Test
	public void pushReceivedInTheForegroundPopsUpAndItsOkSendsTheReceipt() {
		String controlNo = harness.joined("01012345678");
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(harness.app, VnsHomeActivity.class);
		// Making VnsHomeActivity the top activity of the only running task puts the app in the
		// foreground as far as the service is concerned.
		shadowOf((ActivityManager) harness.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

		receive("9", "Event", "Win a prize", "https://example.com/event");
		// In the foreground no notification is posted. The push is still stored as unread, and
		// FcmPuDialog is started instead.
		assertTrue(notifications().isEmpty());
		assertEquals(1, unviewed("9"));
		Intent popup = shadowOf(harness.app).getNextStartedActivity();
		assertEquals(FcmPuDialog.class.getName(), popup.getComponent().getClassName());
		FcmPuDialog dialog = AppHarness.start(FcmPuDialog.class, popup);
		assertEquals("Win a prize", AppHarness.alertMessage());

		AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE);
		AppHarness.waitUntil(() -> dialog.isFinishing());
		// OK sends exactly one read receipt, carrying this push's sequence.
		assertEquals(Collections.singletonList("9"), harness.server.subscriber(controlNo).receipts);
	}

	@Test
	public void pushListShowsStoredPushesAndOpensTheirLink() {
		receive("11", "Notice", "Service hours", "https://example.com/notice");
		PushListActivity screen = harness.start(PushListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listPush);
		List<String> texts = AppHarness.visibleTexts(list);
		assertEquals("Notice", texts.get(0));
		// Each row shows the title, then the receive time as two-digit month-day and
		// hour:minute:second, then the message.
		assertTrue(texts.get(1), texts.get(1).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Service hours", texts.get(2));

		shadowOf(list).performItemClick(0);
		assertEquals("Service hours", AppHarness.alertMessage());
		// The negative button of the push's alert is the one that opens its link as a view intent.
		AppHarness.pressAlert(AlertDialog.BUTTON_NEGATIVE);
		Intent link = shadowOf(harness.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://example.com/notice", link.getDataString());
	}

	@Test
	public void tappedPushOpensItOnHomeAndSendsTheReceiptOnce() {
		String controlNo = harness.joined("01012345678");
		receive("12", "Gift", "Free minutes", "");
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		// PushTreatActivity does not open the push itself; it restarts the launcher with the
		// push's extras.
		AppHarness.start(PushTreatActivity.class, tap);
		Intent launch = shadowOf(harness.app).getNextStartedActivity();
		assertEquals(VnsActivity.class.getName(), launch.getComponent().getClassName());

		harness.grantPermissions();
		Robolectric.buildActivity(VnsActivity.class, launch).setup();
		AppHarness.waitUntil(() -> shadowOf(harness.app).peekNextStartedActivity() != null);
		// The launcher passes the extras on to home, which shows the message and sends the receipt
		// on OK.
		assertTrue(harness.nextScreen() instanceof VnsHomeActivity);
		assertEquals("Free minutes", AppHarness.alertMessage());
		AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE);
		AppHarness.waitUntil(() -> !harness.server.subscriber(controlNo).receipts.isEmpty());
		assertEquals(Collections.singletonList("12"), harness.server.subscriber(controlNo).receipts);

		// the push was marked read: opening it again shows no popup
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// The same extras are copied onto a fresh home intent. The latest alert staying the first
		// one proves that nothing new was shown.
		AppHarness.start(VnsHomeActivity.class, new Intent(harness.app, VnsHomeActivity.class).putExtras(launch));
		assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pushSwitchTurnsPushOffAndOnAtTheServer() {
		String controlNo = harness.joined("01012345678");
		PushListActivity screen = harness.start(PushListActivity.class);
		Switch pushSwitch = (Switch) screen.findViewById(R.id.swPushChk);
		// A signed-up user starts with push on.
		assertTrue(pushSwitch.isChecked());

		// turning off asks first; cancel keeps it on without asking the server
		pushSwitch.performClick();
		assertEquals(screen.getString(R.string.push_block_info), AppHarness.alertMessage());
		AppHarness.pressAlert(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(pushSwitch.isChecked());

		// Confirming the switch-off updates both the preference and the server flag, then shows a
		// toast.
		pushSwitch.performClick();
		AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE);
		AppHarness.waitUntil(() -> !harness.prefs.isPushFlag());
		assertEquals("N", harness.server.subscriber(controlNo).pushFlag);
		assertEquals(screen.getString(R.string.tst_push_block), ShadowToast.getTextOfLatestToast());

		// Turning push back on asks no question and sets the server flag to Y.
		pushSwitch.performClick();
		AppHarness.waitUntil(() -> harness.prefs.isPushFlag());
		assertEquals("Y", harness.server.subscriber(controlNo).pushFlag);
		assertEquals(screen.getString(R.string.tst_push_allow), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushSwitchRefusedByTheServerAlertsAndCloses() {
		// The server does not know this control number, so it refuses the change.
		harness.prefs.setControlNo("999");
		PushListActivity screen = harness.start(PushListActivity.class);
		((Switch) screen.findViewById(R.id.swPushChk)).performClick();
		AppHarness.pressAlert(AlertDialog.BUTTON_POSITIVE);
		AppHarness.waitUntil(() -> screen.getString(R.string.pu_was_err_ret).equals(AppHarness.alertMessage()));
		AppHarness.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(screen.isFinishing());
		// After the refusal, the stored preference still has push on.
		assertTrue(harness.prefs.isPushFlag());
	}

	@Test
	public void tokenRefreshIsStoredAndSentWithTheLaunchRenew() {
		// A refreshed token is saved in preferences right away, before any sign-up exists.
		Robolectric.buildService(FCMIDService.class).create().get().onTokenRefresh();
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(token, harness.prefs.getToken());

		String controlNo = harness.joined("01012345678");
		harness.grantPermissions().launch();
		// The launch then sends the stored token with its renew request.
		assertEquals(token, harness.server.subscriber(controlNo).token);
	}
}
