/*
 * Tests behaviour shared by screens through MainSettings, a BaseActivity subclass: the progress
 * notification, the notification permission request and how its answer is passed on, up navigation
 * to NavigationActivity, and bar colours and title taken from the theme preferences. Before each
 * test, startProcess registers the process lifecycle provider and sets a session token, so every
 * screen is created after both.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.NavigationActivity;
import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.settings.MainSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** What every screen gets from BaseActivity, on the real AndroidX classes. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Before
	public void startProcess() {
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		App.getInstance().setSessionToken("secret");
	}

	@Test
	public void progressNotificationIsShownAndCancelled() {
		MainSettings activity = Robolectric.setupActivity(MainSettings.class);
		NotificationManager manager = activity.getSystemService(NotificationManager.class);

		activity.showProgressNotification();
		// The notification is looked up under a fixed id; cancelNotification must remove the one
		// under that same id.
		Notification notification = shadowOf(manager).getNotification(2011);
		assertNotNull(notification);
		// The small icon is compared by raw resource id rather than by an R constant.
		assertEquals(0x7f0800e6, notification.getSmallIcon().getResId());
		assertEquals(activity.getString(R.string.dialog_progress_please_wait),
				notification.extras.getString(Notification.EXTRA_TITLE));
		// Indeterminate progress: no percentage is shown.
		assertTrue(notification.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));

		activity.cancelNotification();
		assertNull(shadowOf(manager).getNotification(2011));
	}

	@Test
	public void notificationPermissionIsAskedForAndItsAnswerPassedOn() {
		MainSettings activity = Robolectric.setupActivity(MainSettings.class);
		ArrayList<Boolean> answers = new ArrayList<>();

		// While the permission is not yet granted, the request goes to the system and the callback
		// waits, so answers is still empty.
		activity.requestNotificationPermission(answers::add);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
		assertTrue(answers.isEmpty());
		// Passing the denied result back with the recorded request code is what delivers false to
		// the callback.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("[false]", answers.toString());

		// Once the permission is granted, a second request answers true straight away with no
		// result round trip, so the list reads [false, true].
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		activity.requestNotificationPermission(answers::add);
		assertEquals("[false, true]", answers.toString());
	}

	/** The system's half of up navigation, which Robolectric leaves out: records where up went. */
	@Implements(Activity.class)
	public static class ShadowUpActivity extends ShadowActivity {
		/**
		 * Static so the test can read it after the call; it keeps the last intent until
		 * navigateUpTo runs again.
		 */
		static Intent up;

		@Implementation
		protected boolean navigateUpTo(Intent upIntent) {
			up = upIntent;
			return true;
		}
	}

	@Test
	@Config(shadows = ShadowUpActivity.class)
	public void upGoesToTheParentScreen() {
		MainSettings activity = Robolectric.setupActivity(MainSettings.class);
		MenuItem home = new RoboMenuItem(android.R.id.home);

		// The home item is consumed. The up intent must target NavigationActivity and carry
		// FLAG_ACTIVITY_CLEAR_TOP, which is checked with a bitwise and because other flags may be
		// set too.
		assertTrue(activity.onOptionsItemSelected(home));
		Intent up = ShadowUpActivity.up;
		assertEquals(NavigationActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void themeFromTheSettingsColoursTheBarsAndTheTitleIsSet() {
		// commit, not apply, writes synchronously, so the values are in place before the activity
		// is created. The assertions below expect theme "3" to produce AppThemeBlueGray's colours.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("appearance_theme2", "3").putBoolean("appearance_navibar_color", true).commit();
		MainSettings activity = Robolectric.setupActivity(MainSettings.class);

		// The expected colour is read from the style itself rather than hard-coded; recycle
		// releases the TypedArray.
		TypedArray colors = activity.obtainStyledAttributes(R.style.AppThemeBlueGray, new int[]{R.attr.colorPrimaryVariant});
		int variant = colors.getColor(0, 0);
		colors.recycle();
		assertEquals(variant, activity.getWindow().getStatusBarColor());
		// The navigation bar is expected to take the colour because appearance_navibar_color is
		// true.
		assertEquals(variant, activity.getWindow().getNavigationBarColor());
		assertEquals(activity.getString(R.string.settings_title_main), activity.getSupportActionBar().getTitle());
		// The screen did not finish itself during setup.
		assertFalse(activity.isFinishing());
	}
}
