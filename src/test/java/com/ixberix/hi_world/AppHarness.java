package com.ixberix.hi_world;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixberix.hi_world.device.AddressBook;
import com.ixberix.hi_world.server.VnsServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** A test's rule that runs the app as its host would: the backend replacement, granted permissions, started screens. */
public class AppHarness extends ExternalResource {

	/**
	 * The rule is built per test, so each test gets its own server, prefs and address book.
	 */
	public final VnsServer server = new VnsServer();
	public final Application app = RuntimeEnvironment.getApplication();
	public final PreferenceStore prefs = new PreferenceStore(app);
	public final AddressBook addressBook = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);

	/**
	 * Threads alive before the test are ignored by after, which waits only for threads this test
	 * started.
	 */
	private final Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();

	@Override
	protected void before() throws IOException {
		// Published before any screen starts, so the app talks to this server from its first
		// request.
		System.setProperty("vns.server", server.start());
		// Each test runs like a new process: no home screen is left over from an earlier test.
		try {
			Field home = VnsFragment.class.getDeclaredField("instance");
			home.setAccessible(true);
			home.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test rather than letting an old home screen carry over.
			throw new AssertionError(e);
		}
	}

	/** The user accepts the three runtime permissions the launch asks for. */
	public AppHarness grantPermissions() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.CALL_PHONE);
		return this;
	}

	/** A subscriber the server knows, stored in the app as a finished sign-up leaves it. */
	public String joined(String telNo) {
		String controlNo = server.addSubscriber(telNo, "82", "user@example.com", "pass1234!", "KR");
		prefs.setControlNo(controlNo);
		prefs.setFirstSetup(false);
		prefs.setTelnum(Helper.encryptString(telNo));
		prefs.setNationCode("82");
		prefs.setIsoCode("KR");
		prefs.setEmail(Helper.encryptString("user@example.com"));
		prefs.setVnsVer("1");
		// The first run stored the installed version, which a later launch compares with the server's,
		// and imported the server's country list.
		new BasicInfo(app);
		BasicInfo.updateVersionInfo();
		NationInfoDatabase nations = new NationInfoDatabase(app).open();
		for (String[] c : server.countries)
			nations.insertNation(c[2], c[4], c[5], c[3], c[7], c[6]);
		nations.close();
		return controlNo;
	}

	/** Ends a test: lets its launch's worker threads end, so none reaches into the next test, then stops the server. */
	@Override
	protected void after() {
		// Capped at five seconds; after that the server is stopped anyway and the test does not
		// fail.
		long end = System.currentTimeMillis() + 5000;
		try {
			waitUntil(() -> System.currentTimeMillis() > end || Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> !threadsBefore.contains(t) && t.getName().matches("InitBack|InitContacts|FcmToken|doWaitContacts")));
		} finally {
			server.stop();
		}
	}

	/** Idles the main looper until the condition holds, while the app's threads and the server work. */
	public static void waitUntil(BooleanSupplier condition) {
		// A condition still false after sixty seconds fails the test with the recent log lines.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; the app's last log lines: " + lastLogs());
			// Runs main-thread work that worker threads posted, such as reply callbacks.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Gives the app's threads and the server time to work between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs whatever the final change of the condition posted before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastLogs() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		StringBuilder text = new StringBuilder();
		// At most the last 30 entries, fewer when the log is shorter.
		for (ShadowLog.LogItem item : logs.subList(Math.max(0, logs.size() - 30), logs.size()))
			text.append('\n').append(item.tag).append(": ").append(item.msg);
		return text.toString();
	}

	/** Starts the launcher and waits until the launch gate hands on, the app closes or it asks something. */
	public VnsActivity launch() {
		final VnsActivity launcher = Robolectric.buildActivity(VnsActivity.class).setup().get();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null || launcher.isFinishing()
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		return launcher;
	}

	/** The screen the app started last, started as the system would; null when it started none. */
	public Activity nextScreen() {
		// Robolectric removes the intent from the queue, so each started screen is built only
		// once.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null)
			return null;
		try {
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen an intent names, as the system would. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	/**
	 * Runs the step, which sends requests, and closes the screen before their answers (failures when failing)
	 * arrive: the server, whose answers are synchronized on it, holds them back until then.
	 */
	public void answerAfterClosing(ActivityController<?> screen, boolean failing, Runnable step) {
		// While this lock is held the server cannot answer, so every answer arrives after the
		// screen is destroyed.
		synchronized (server) {
			server.setFailing(failing);
			step.run();
			screen.pause().stop().destroy();
		}
		// Waits until no ManagerThread is left, so the late answers have been handled before
		// failing is reset.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ManagerThread));
		server.setFailing(false);
	}

	/** The message of the alert on screen. */
	public static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses a button of the alert on screen (AlertDialog.BUTTON_*). */
	public static void pressAlert(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Runs what the click posted, so its effects are visible on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a person sees on the screen. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// INVISIBLE and GONE views are both skipped, along with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
