/*
 * Robolectric tests of how a session ends. LogoutActivity clears the token and the notifications
 * and sends the user to the login. Moving the process to the background schedules a delayed logout
 * through LocalService, and screen off logs out the same way. The ongoing notification follows its
 * setting, and a set number of wrong master passwords wipes the app's data. startProcess runs
 * before every test, so each one begins logged in with the process lifecycle available. The
 * helpers write preferences, take the next intent the application started and advance the main
 * looper's clock so that delayed work runs without real waiting.
 */
package com.er.mo.apps.mypasswords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.common.PasswordVault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Logout, auto logout, the ongoing notification and self-destruct. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	/**
	 * The Robolectric application of the current test; Robolectric gives each test a fresh one.
	 */
	private Application app;

	@Before
	public void startProcess() {
		// The provider has to be set up before anything reads ProcessLifecycleOwner, because
		// moveProcess casts that lifecycle to a LifecycleRegistry and drives it by hand.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		app = RuntimeEnvironment.getApplication();
		// A non-null token counts as logged in, and hasSessionToken is what the tests check
		// afterwards.
		App.getInstance().setSessionToken("secret");
	}

	/**
	 * Booleans are stored as booleans and every other value is cast to String, so a value of any
	 * other type throws ClassCastException. commit writes synchronously, so the code under test
	 * reads the new value at once.
	 */
	private void setPref(String key, Object value) {
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
		}
	}

	/**
	 * Returns and removes the next intent started through the application, or null if there is
	 * none. Each call consumes one intent, so a call whose result is ignored drains an intent the
	 * test does not check.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * idleFor moves the paused main looper's clock forward by the given time and runs every task
	 * that falls due in it. This is how a one-minute logout timer fires in no real time.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void logoutClearsTheSessionAndOpensTheLoginInANewTask() {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// The channel has to exist before a notification can be posted on it. The notification
		// with id 7 gives the later check for zero notifications something to clear.
		UiHelper.createNotificationChannel(app);
		manager.notify(7, new Notification.Builder(app, "channel_id_notification").setSmallIcon(R.drawable.ic_notification).build());

		// The boolean extra asks LogoutActivity to open the login; the second half of the test
		// leaves it out.
		Intent intent = new Intent(app, LogoutActivity.class).putExtra("com.er.mo.apps.mypasswords.EXTRA_UVTVEFSVFBUFA", true);
		Robolectric.buildActivity(LogoutActivity.class, intent).create();

		assertFalse(App.getInstance().hasSessionToken());
		assertEquals(0, shadowOf(manager).size());
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Masking the flags ignores any other flags the intent carries. Both flags must be
		// present, so the login starts in a new task with the previous screens cleared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

		// Without the extra the login is not opened; a screen opened afterwards sends the user to it.
		Robolectric.buildActivity(LogoutActivity.class).create();
		// Null means nothing was started.
		assertNull(nextStarted());
		// With the token already cleared, creating another screen finishes it at once and starts
		// LogoutActivity with the extra set, which in turn leads to the login.
		LabelActivity screen = Robolectric.buildActivity(LabelActivity.class).create().get();
		assertTrue(screen.isFinishing());
		Intent redirect = nextStarted();
		assertEquals(LogoutActivity.class.getName(), redirect.getComponent().getClassName());
		assertTrue(redirect.getBooleanExtra("com.er.mo.apps.mypasswords.EXTRA_UVTVEFSVFBUFA", false));
	}

	/**
	 * Applies the events in the given order, so a caller passes the sequence a real process goes
	 * through, for example ON_PAUSE before ON_STOP.
	 */
	private static void moveProcess(Lifecycle.Event... events) {
		LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
		for (Lifecycle.Event event : events) registry.handleLifecycleEvent(event);
	}

	@Test
	public void backgroundSchedulesTheAutoLogoutAndForegroundCancelsIt() {
		// LocalService is what ends the session once the background time runs out, so it has to
		// exist before the process moves.
		Robolectric.setupService(LocalService.class);
		moveProcess(Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME);
		// Drains whatever the move to the foreground started, so the later null checks only see
		// what the background path starts.
		nextStarted();

		// Back before the minute is over: nothing happens.
		moveProcess(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP);
		idle(30_000);
		// Trace: the process stops at 0 s and starts again at 30 s, and then another 60 s pass, 90
		// s in all. No logout by then shows that the return cancelled the timer rather than
		// delaying it.
		moveProcess(Lifecycle.Event.ON_START);
		idle(60_000);
		assertTrue(App.getInstance().hasSessionToken());
		assertNull(nextStarted());

		// A minute in the background ends the session through LocalService.
		moveProcess(Lifecycle.Event.ON_STOP);
		// Sixty seconds after the stop the scheduled logout has run and started LogoutActivity.
		idle(60_000);
		Intent logout = nextStarted();
		assertNotNull(logout);
		assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
	}

	@Test
	public void autoLogoutDoesNothingWithAutoExitOff() {
		// With auto exit off, neither the background timer nor screen off may end the session.
		setPref("security_auto_exit", false);
		Robolectric.setupService(LocalService.class);
		moveProcess(Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP);
		// 61 s is one second past the delay that triggers the logout in the previous test.
		idle(61_000);
		assertNull(nextStarted());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast is delivered through the main looper, so a short idle lets the receiver
		// run before the check.
		idle(10);
		assertNull(nextStarted());
	}

	@Test
	public void ongoingNotificationFollowsItsSettingAndItsExitActionLogsOut() {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// The setting is written before the service is created, because the notification with id
		// 2006 is expected to be posted as soon as the service starts.
		setPref("appearance_show_notification", true);
		Robolectric.setupService(LocalService.class);

		Notification notification = shadowOf(manager).getNotification(2006);
		assertNotNull(notification);
		// The ongoing flag keeps the user from swiping the notification away.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The saved intent behind the first action's PendingIntent is started directly at the end
		// of the test to show that it ends the session.
		Intent exit = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
		assertEquals(LogoutActivity.class.getName(), exit.getComponent().getClassName());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

		setPref("appearance_show_notification", false);
		// This broadcast makes the service read the setting again; with the setting now off,
		// notification 2006 is removed.
		UiHelper.broadcastAction(app, "com.er.mo.apps.mypasswords.EXTRA_USUZJFUSUOXVQEFUR");
		idle(10);
		assertNull(shadowOf(manager).getNotification(2006));

		Robolectric.buildActivity(LogoutActivity.class, exit).create();
		assertFalse(App.getInstance().hasSessionToken());
	}

	@Test
	public void screenOffLogsOutWithAutoExitOn() {
		// No auto exit preference is written here, so the default applies, and under it screen off
		// starts LogoutActivity.
		Robolectric.setupService(LocalService.class);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(10);
		assertEquals(LogoutActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void thirdWrongPasswordWipesEverythingWithALimitOfThree() throws Exception {
		// Logged out, so the login screen has to check the typed password.
		App.getInstance().setSessionToken(null);
		PasswordVault vault = new PasswordVault(app);
		vault.store("secret", false);
		// The limit is stored as a string, the form a list preference keeps.
		setPref("security_self_destruct", "3");
		setPref("security_fast_enter", false);
		// The `|| true` makes this step pass whether mkdirs created the folder or it already
		// existed; only the creation of the two files is really checked.
		assertTrue(app.getDatabasePath("maessostrdsworagessafe").getParentFile().mkdirs() || true);
		// Two files in the databases folder that the wipe must delete.
		assertTrue(app.getDatabasePath("maessostrdsworagessafe").createNewFile());
		assertTrue(app.getDatabasePath("tsttvooieryskcndcisafe").createNewFile());

		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		EditText password = activity.findViewById(R.id.activity_login_password_1);
		Button button = activity.findViewById(R.id.activity_login_action_button);
		// Two wrong tries under a limit of three only set the field error; the secret stays and no
		// dialog appears.
		for (int i = 0; i < 2; i++) {
			password.setText("wrong");
			button.performClick();
			assertEquals(activity.getString(R.string.password_not_correct), String.valueOf(password.getError()));
		}
		assertTrue(vault.hasSecret());
		assertNull(ShadowDialog.getLatestDialog());

		password.setText("wrong");
		// The third wrong try reaches the limit of three and triggers the wipe.
		button.performClick();

		assertFalse(new PasswordVault(app).hasSecret());
		// The missing self-destruct key shows that the preferences were cleared as well as the
		// vault and the files.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("security_self_destruct"));
		assertFalse(app.getDatabasePath("maessostrdsworagessafe").exists());
		assertFalse(app.getDatabasePath("tsttvooieryskcndcisafe").exists());
		// After the wipe a dialog is showing and the session token is gone.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(App.getInstance().hasSessionToken());
	}
}
