/*
 * Tests the settings screens and the helpers the other settings tests share. open builds a
 * settings screen for a mode and runs its posted work, pref finds a preference in the screen's
 * fragment by key, and store adds an encoded sample entry under the current session token. The
 * tests cover navigation from the main settings, which options are enabled by mode, the licence
 * page, appearance broadcasts and the theme switch, the permission flow of the notification
 * switch, and clearing the clipboard after a chosen number of minutes. logIn makes every test
 * start with the token "master".
 */
package com.er.mo.apps.mypasswords.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.backup.AppPreferences;
import app.backup.PasswordStore;
import app.common.BaseActivity;
import app.model.Contact;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.LocalService;
import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.shared.WearPreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wear.DataClient;
import wear.WearClientFactory;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * Name of the intent extra that carries the mode every settings screen receives.
	 */
	static final String MODE = "com.er.mo.apps.mypasswords.EXTRA_QMTEORTVEFURQ";

	@Before
	public void logIn() {
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		App.getInstance().setSessionToken("master");
	}

	/**
	 * setup takes the screen to resumed, and the idle runs the fragment work it posted, so pref
	 * finds the preferences right after open returns.
	 */
	static <T extends BaseActivity> T open(Class<T> screen, int mode) {
		Intent intent = new Intent(App.getInstance(), screen).putExtra(MODE, mode);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The fragment sits in R.id.container. The result is cast to whatever type the caller assigns
	 * it to, so the wrong key or type fails only at that assignment.
	 */
	static <T extends Preference> T pref(BaseActivity activity, String key) {
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		return fragment.findPreference(key);
	}

	static void store(BaseActivity activity, String title) {
		Contact contact = new Contact.Builder().displayName(title).name(title + "@example.org").department("pw-" + title).build();
		contact.encode(App.getInstance().newWriteCipher());
		assertTrue(PasswordStore.getInstance().addEntry(activity, contact));
	}

	@Test
	public void eachCategoryOpensItsScreen() {
		MainSettings main = open(MainSettings.class, 2);
		// Keys and screen classes are paired by index.
		int[] keys = {R.string.key_appearance, R.string.key_database, R.string.key_export_import, R.string.key_security, R.string.key_wear_os, R.string.key_about};
		Class<?>[] screens = {AppearanceSettings.class, DatabaseSettings.class, ExportImportSettings.class, SecuritySettings.class, WearOSSettings.class, AboutSettings.class};
		for (int i = 0; i < keys.length; i++) {
			pref(main, main.getString(keys[i])).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The chosen screen receives the same mode the main screen was opened with.
			assertEquals(2, next.getIntExtra(MODE, 0));
			// The fragment binds every key it knows, so opening fails on a missing one.
			BaseActivity screen = Robolectric.buildActivity((Class<? extends BaseActivity>) screens[i], next).setup().get();
			PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.container);
			assertTrue(fragment.getListView().isShown());
			assertTrue(fragment.getPreferenceScreen().getPreferenceCount() > 0);
		}
	}

	@Test
	public void proSettingsAreEnabledInModeTwoOnly() {
		store(open(MainSettings.class, 0), "Mail");
		for (int mode : new int[] {0, 2}) {
			ExportImportSettings screen = open(ExportImportSettings.class, mode);
			for (String key : new String[] {"export_import_share_csv", "export_import_export_csv", "export_import_import_csv", "export_import_export_pdf"}) {
				// The key is the assertion message, so a failure names the preference.
				assertEquals(key, mode == 2, pref(screen, key).isEnabled());
			}
			assertEquals(mode == 2, pref(open(AppearanceSettings.class, mode), "appearance_theme2").isEnabled());
		}
	}

	/**
	 * Depth-first search that returns the first WebView in the tree, or null.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) return (WebView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void licencesLeaveOutPlayServicesWhereTheyAreMissing() {
		AboutSettings about = open(AboutSettings.class, 0);
		pref(about, "about_licenses").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Reads the HTML the dialog passed to its WebView's last loadDataWithBaseURL call.
		String html = shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("zxcvbn4j"));
		assertTrue(html.contains("Text Drawable"));
		// Play Services are absent under Robolectric, so their licence is left out.
		assertFalse(html.contains("Google Play Services"));
	}

	private static void choose(BaseActivity activity, String key, String value) {
		ListPreference list = pref(activity, key);
		// Works like a user's pick: the change listener runs first, and the value is stored only
		// if the listener accepts it.
		if (list.callChangeListener(value)) list.setValue(value);
	}

	@Test
	public void appearanceChangesReachTheListAndTheTheme() throws Exception {
		ActivityController<AppearanceSettings> controller = Robolectric.buildActivity(AppearanceSettings.class,
				new Intent(App.getInstance(), AppearanceSettings.class).putExtra(MODE, 2)).setup();
		AppearanceSettings screen = controller.get();
		List<String> sent = new ArrayList<>();
		// Collects the extra keys of every broadcast the screen sends to the list.
		BroadcastReceiver list = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.addAll(intent.getExtras().keySet());
			}
		};
		LocalBroadcastManager.getInstance(screen).registerReceiver(list, new IntentFilter("com.er.mo.apps.mypasswords.ACTION_TEDQUJPURDVNU"));

		choose(screen, "appearance_sorting", "2");
		choose(screen, "appearance_list_subtitles", "2");
		shadowOf(Looper.getMainLooper()).idle();
		// One extra key per change, in the order of the changes.
		assertEquals(List.of("com.er.mo.apps.mypasswords.EXTRA_USVEORVUERBVEU", "com.er.mo.apps.mypasswords.EXTRA_TEVF9TVUJUSVRMRVVVBEQVR"), sent);
		assertEquals(2, new AppPreferences(screen).getAppearanceSorting());
		assertEquals(2, new AppPreferences(screen).getAppearanceListSubtitles());
		// The manager outlives the test.
		LocalBroadcastManager.getInstance(screen).unregisterReceiver(list);

		// Showing passwords is sent to the watch in mode 2.
		DataClient watch = WearClientFactory.getDataClient(screen);
		// The put request made by this click lands at index before.
		int before = watch.getPutRequests().size();
		pref(screen, "appearance_show_passwords").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		// The watch data is sent off the main thread, so the test polls for up to 250 × 20 ms = 5
		// s.
		for (int i = 0; i < 250 && watch.getPutRequests().size() == before; i++) Thread.sleep(20);
		assertTrue(WearPreferences.deserialize(watch.getPutRequests().get(before).getAssetData("preference_asset")).showPasswords);

		// The colorPrimary resolved from the screen's theme is compared with the one from a fresh
		// theme built from the expected style.
		assertEquals(colorPrimary(screen, R.style.AppThemeLightBlue), colorPrimary(screen.getTheme()));
		choose(screen, "appearance_theme2", "2");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The screen is recreated in the new theme.
		assertNotSame(screen, controller.get());
		// The controller now holds the recreated activity, whose theme resolves to the dark
		// style's colour.
		assertEquals(colorPrimary(screen, R.style.AppThemeDarkBlue), colorPrimary(controller.get().getTheme()));
	}

	private static int colorPrimary(Context context, int style) {
		Resources.Theme theme = context.getResources().newTheme();
		// applyStyle with force true lets the style's values override anything already in the new
		// theme.
		theme.applyStyle(style, true);
		return colorPrimary(theme);
	}

	private static int colorPrimary(Resources.Theme theme) {
		TypedValue value = new TypedValue();
		// resolveRefs true makes the data field hold the final colour rather than a reference to
		// it.
		theme.resolveAttribute(R.attr.colorPrimary, value, true);
		return value.data;
	}

	@Test
	public void notificationSwitchAsksForThePermissionAndTellsTheNotification() {
		// The service is created only so it can post and remove notification 2006, and it is
		// destroyed at the end.
		ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create();
		NotificationManager notifications = App.getInstance().getSystemService(NotificationManager.class);
		AppearanceSettings screen = open(AppearanceSettings.class, 0);
		SwitchPreference show = pref(screen, "appearance_show_notification");

		// Refused: the switch and the setting go back off.
		show.performClick();
		// Without the permission, the click requests POST_NOTIFICATIONS instead of turning on.
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
		// The refusal is delivered by hand, as if the user had denied the system dialog.
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertFalse(show.isChecked());
		assertFalse(new AppPreferences(screen).isAppearanceShowNotification());
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.toast_notification_permission_denied)));
		assertNull(shadowOf(notifications).getNotification(2006));

		// With the permission granted beforehand, the next click turns the setting on directly,
		// and notification 2006 appears.
		shadowOf(App.getInstance()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		show.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertTrue(new AppPreferences(screen).isAppearanceShowNotification());
		assertNotNull(shadowOf(notifications).getNotification(2006));

		// A third click turns the setting off again and removes the notification.
		show.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertNull(shadowOf(notifications).getNotification(2006));
		service.destroy();
	}

	@Test
	public void clipboardIsClearedAfterTheChosenMinutes() throws Exception {
		SecuritySettings security = open(SecuritySettings.class, 2);
		ClipboardManager clipboard = (ClipboardManager) security.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("password", "pw-Mail"));

		// With auto schedule on, alarms fire as soon as the looper's clock passes their time.
		ShadowAlarmManager.setAutoSchedule(true);
		// "2" means two minutes, 120 s. At 119 s the clip is still there, and one more second
		// clears it.
		assertTrue(pref(security, "security_clipboard_clear").callChangeListener("2"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertEquals("pw-Mail", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Passes whether the clip was removed or replaced by one without the password.
		assertFalse(clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("pw-Mail"));
	}
}
