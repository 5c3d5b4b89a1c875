/*
 * Robolectric tests check how the settings screens send the marked password entries and the watch
 * preferences to the wear data client as a single put request. Each test first counts the puts
 * already recorded. It then starts a send with a direct call, a switch click or the watch password
 * screen. Because the sender runs on its own thread, the test polls for the next put and decodes
 * its preference and database assets. Every test starts with a session token set, and afterwards
 * the owned purchases are cleared.
 */
package com.er.mo.apps.mypasswords.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.backup.AppPreferences;
import app.backup.PasswordStore;
import app.common.BaseActivity;
import app.common.WearSyncSender;
import app.model.Contact;
import app.model.TaskRecord;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;
import com.er.mo.apps.mypasswords.shared.WearDatabase;
import com.er.mo.apps.mypasswords.shared.WearModel;
import com.er.mo.apps.mypasswords.shared.WearModelField;
import com.er.mo.apps.mypasswords.shared.WearPreferences;
import com.er.mo.apps.mypasswords.shared.WearUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wear.PutRequest;
import wear.WearClientFactory;

@RunWith(RobolectricTestRunner.class)
public class WearOSTest {

	@Before
	public void logIn() {
		// Creates and attaches the process-lifecycle initializer provider under this authority
		// before any activity of the test is set up.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		// Each test starts with this session token on the shared App instance, ahead of any entry
		// being encoded or stored.
		App.getInstance().setSessionToken("master");
	}

	@After
	public void ownNothing() {
		// Owned purchases are held in a static field of BillingClient, so the pro purchase granted
		// by one test would otherwise reach every later test.
		BillingClient.setOwnedPurchases(Collections.emptyList());
	}

	/**
	 * Taken just before a send, this count is the index at which awaitPut expects the new request.
	 */
	private static int putCount(BaseActivity activity) {
		return WearClientFactory.getDataClient(activity).getPutRequests().size();
	}

	/** Waits for the put after the first `before` ones; the sender runs on its own thread. */
	private static PutRequest awaitPut(BaseActivity activity, int before) throws InterruptedException {
		// At 1500 polls of 20 ms each, the wait gives up after about 30 seconds.
		for (int i = 0; i < 1500; i++) {
			List<PutRequest> puts = WearClientFactory.getDataClient(activity).getPutRequests();
			if (puts.size() > before) {
				// Exactly one new put is allowed, so a send that runs twice in the same window
				// fails the test instead of passing unnoticed.
				assertEquals(before + 1, puts.size());
				return puts.get(before);
			}
			Thread.sleep(20);
		}
		fail("nothing was put");
		// fail always throws; this return only meets Java's rule that a non-void method must
		// return.
		return null;
	}

	private static void store(BaseActivity activity, Contact contact) {
		// The entry is encoded with a fresh write cipher before saving, and saveEntry must report
		// success or the test stops here.
		contact.encode(App.getInstance().newWriteCipher());
		assertTrue(PasswordStore.getInstance().saveEntry(activity, contact));
	}

	private static List<String> fields(WearModel model) {
		List<String> result = new ArrayList<>();
		for (WearModelField field : model.wearModelFields) {
			// Flattening each field to "type:name=value" lets one list comparison check type,
			// label, value and order together.
			result.add(field.type + ":" + field.name + "=" + field.value);
		}
		return result;
	}

	@Test
	public void sendsTheEntriesMarkedForTheWatchAndThePreferences() throws Exception {
		// Written before the activity starts, so the preferences that are sent carry showPasswords
		// as true.
		PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("appearance_show_passwords", true).commit();
		BaseActivity activity = Robolectric.setupActivity(WearOSSettings.class);
		ArrayList<TaskRecord> tasks = new ArrayList<>(Arrays.asList(new TaskRecord(1, "Code", "JBSWY3DP"), new TaskRecord(3, "PIN", "1234")));
		store(activity, new Contact.Builder().displayName("Mail").name("ada").avatarUri("ada@example.org")
				.department("pw-mail").location("mail.example.org").subtitle("old account").color(-65536)
				.tags(tasks).selected(true).build());
		// Bank is never selected, so it must be left out, which is why only two models arrive.
		store(activity, new Contact.Builder().displayName("Bank").name("bob").department("pw-bank").build());
		store(activity, new Contact.Builder().displayName("Cafe").name("carl").department("pw-cafe").selected(true).build());

		int before = putCount(activity);
		// A direct send with no settings change, so the put appears at index before.
		WearSyncSender.sendToWear(activity, true);
		PutRequest put = awaitPut(activity, before);

		assertEquals("/wearable3", put.getPath());
		assertTrue(put.isUrgent());
		WearPreferences preferences = WearPreferences.deserialize(put.getAssetData("preference_asset"));
		assertTrue(preferences.showPasswords);
		assertFalse(preferences.isWearPasswordEnabled);
		// The watch password is off here, so no hash is sent and the database decodes below with a
		// null password.
		assertNull(preferences.wearPasswordHash);

		WearDatabase database = WearUtils.decodeDatabase(put.getAssetData("database_asset"), null);
		// Sorted as the list is; missing values send no field.
		assertEquals(2, database.wearModels.size());
		// Cafe sets only name "carl" and department "pw-cafe", so it yields just the account field
		// (type 1) and the password field (type 2).
		assertEquals(Arrays.asList("1:" + activity.getString(R.string.account) + "=carl",
				"2:" + activity.getString(R.string.password) + "=pw-cafe"), fields(database.wearModels.get(0)));
		WearModel mail = database.wearModels.get(1);
		assertEquals("Mail", mail.title);
		assertEquals(-65536, mail.color);
		// By this list, name becomes the account, avatarUri the username, department the password,
		// and location the website. The two tags follow in their list order, and subtitle becomes
		// the notes.
		assertEquals(Arrays.asList("1:" + activity.getString(R.string.account) + "=ada",
				"0:" + activity.getString(R.string.username) + "=ada@example.org",
				"2:" + activity.getString(R.string.password) + "=pw-mail",
				"0:" + activity.getString(R.string.website) + "=mail.example.org",
				"3:Code=JBSWY3DP", "0:PIN=1234",
				"0:" + activity.getString(R.string.notes) + "=old account"), fields(mail));
	}

	@Test
	public void theWatchPasswordEncryptsWhatIsSent() throws Exception {
		BaseActivity settings = Robolectric.setupActivity(WearOSSettings.class);
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
		// The switch is found by its key in the fragment placed in R.id.container.
		SwitchPreference passwordSwitch = fragment.findPreference("wear_os_password_enabled");

		// Turning the switch on opens the password screen and leaves the setting off until then.
		passwordSwitch.performClick();
		// The click only opens the password screen; both the switch and the stored setting stay
		// off until a password is confirmed.
		assertFalse(passwordSwitch.isChecked());
		assertFalse(new AppPreferences(settings).isWearOsPasswordEnabled());
		Intent opened = shadowOf(settings).getNextStartedActivity();
		assertEquals(WearOSPassword.class.getName(), opened.getComponent().getClassName());

		// Counted before the password screen runs, because confirming the password is what
		// triggers the next send.
		int before = putCount(settings);
		// Built from the intent the settings screen started, so it runs as if it had been opened
		// from there.
		WearOSPassword screen = Robolectric.buildActivity(WearOSPassword.class, opened).setup().get();
		((EditText) screen.findViewById(R.id.activity_wear_os_password_1)).setText("watch1");
		((EditText) screen.findViewById(R.id.activity_wear_os_password_2)).setText("watch1");
		screen.findViewById(R.id.activity_wear_os_password_action_button).performClick();
		// Two matching six-character entries pass every check, so the screen finishes.
		assertTrue(screen.isFinishing());
		assertEquals("watch1", WearOSPassword.getPassword(screen));

		// The settings screen sends as soon as the password is on.
		PutRequest put = awaitPut(settings, before);
		WearPreferences preferences = WearPreferences.deserialize(put.getAssetData("preference_asset"));
		assertTrue(preferences.isWearPasswordEnabled);
		// Only the hash of the watch password goes into the preferences, never the password
		// itself.
		assertEquals(WearUtils.hashPassword("watch1"), preferences.wearPasswordHash);
		byte[] database = put.getAssetData("database_asset");
		// The database holds no entries here, yet it decodes only with the right watch password.
		assertEquals(0, WearUtils.decodeDatabase(database, "watch1").wearModels.size());
		// Both a missing password and a wrong one must make decoding throw
		// IllegalArgumentException.
		for (String wrong : new String[] {null, "watch2"}) {
			try {
				WearUtils.decodeDatabase(database, wrong);
				fail("read back with " + wrong);
			} catch (IllegalArgumentException expected) {
			}
		}
		// The password itself is kept only under the master password.
		assertFalse(new AppPreferences(settings).getWearCcc().contains("watch1"));

		// Off again: the database goes plain.
		new AppPreferences(settings).setWearOsPasswordEnabled(false);
		// Switching the setting off straight in the preferences also triggers a send, so this is
		// the second new put, at index before + 1.
		put = awaitPut(settings, before + 1);
		// Turning the setting off also drops the stored watch password.
		assertNull(WearOSPassword.getPassword(settings));
		assertEquals(0, WearUtils.decodeDatabase(put.getAssetData("database_asset"), null).wearModels.size());
	}

	@Test
	public void refusesAnEmptyShortOrUnmatchedWatchPassword() {
		// password, confirmation, the field that shows the error, the error
		Object[][] cases = {
				{"", "abcd", 1, R.string.required},
				{"abc", "abc", 1, R.string.password_is_too_short},
				{"abcd", "", 2, R.string.required},
				{"abcd", "abc", 2, R.string.password_is_too_short},
				{"abcd", "abce", 2, R.string.passwords_not_matching}};
		// A fresh screen per case keeps any error text or saved preference from one case out of
		// the next. The cases show the minimum length is four: "abc" is too short and "abcd"
		// passes. They also show that a short confirmation ("abcd" then "abc") is reported as too
		// short, not as a mismatch.
		for (Object[] c : cases) {
			WearOSPassword screen = Robolectric.setupActivity(WearOSPassword.class);
			EditText password = screen.findViewById(R.id.activity_wear_os_password_1);
			EditText confirm = screen.findViewById(R.id.activity_wear_os_password_2);
			password.setText((String) c[0]);
			confirm.setText((String) c[1]);
			screen.findViewById(R.id.activity_wear_os_password_action_button).performClick();

			// A value of 1 in the third column means the first password field; any other value
			// means the confirmation field.
			EditText wrong = c[2].equals(1) ? password : confirm;
			// getError returns a CharSequence, so it is turned into a String for the comparison; a
			// missing error becomes "null" and fails.
			assertEquals(screen.getString((Integer) c[3]), String.valueOf(wrong.getError()));
			assertFalse(screen.isFinishing());
			AppPreferences preferences = new AppPreferences(screen);
			assertFalse(preferences.isWearOsPasswordEnabled());
			// A refused entry stores nothing: not the flag, not getWearSss and not the password.
			assertNull(preferences.getWearSss());
			assertNull(WearOSPassword.getPassword(screen));
		}
	}

	@Test
	public void showPasswordsInTheProVersionSendsThePreferencesAgain() throws Exception {
		// Every client will now report one purchase, of the product id returned by
		// UiHelper.decodeTextA, in the PURCHASED state, so the activity runs in its pro mode.
		BillingClient.setOwnedPurchases(Collections.singletonList(
				new Purchase(Collections.singletonList(UiHelper.decodeTextA()), Purchase.PURCHASED)));
		BaseActivity activity = Robolectric.setupActivity(AppearanceSettings.class);
		// BillingClient posts its answers to the main looper, so isModeTwo can only be true once
		// those posted callbacks have run here.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isModeTwo());
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.container);

		int before = putCount(activity);
		((SwitchPreference) fragment.findPreference("appearance_show_passwords")).performClick();
		// Advances the main looper by 200 ms, so that work posted by the switch runs before the
		// wait starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		PutRequest put = awaitPut(activity, before);

		assertTrue(WearPreferences.deserialize(put.getAssetData("preference_asset")).showPasswords);
		// A change to showPasswords resends only the preferences and leaves out the database
		// asset.
		assertNull(put.getAssetData("database_asset"));
	}
}
