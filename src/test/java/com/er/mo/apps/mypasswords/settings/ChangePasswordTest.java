/*
 * Tests the change of the master password. On success the screen re-encodes everything stored
 * under the old password: entries, labels and a wear value. Afterwards the vault accepts only the
 * new password, the session token is the new password, and the old password reads nothing. The
 * second test runs failing submissions and checks which field carries which error, and that
 * neither the vault nor the token changed. logIn makes "master" both the session token and the
 * stored vault secret, so "master" is the correct current password.
 */
package com.er.mo.apps.mypasswords.settings;

import static com.er.mo.apps.mypasswords.settings.SettingsScreensTest.open;
import static com.er.mo.apps.mypasswords.settings.SettingsScreensTest.pref;
import static com.er.mo.apps.mypasswords.settings.SettingsScreensTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.backup.AppPreferences;
import app.backup.PasswordStore;
import app.common.PasswordVault;
import app.model.Contact;
import app.model.SerializedItem;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	@Before
	public void logIn() {
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		App.getInstance().setSessionToken("master");
		new PasswordVault(App.getInstance()).store("master", false);
	}

	/**
	 * Fills the current, new and confirm fields, then clicks the action button as a user would.
	 */
	private static void submit(ChangePassword screen, String current, String password, String confirm) {
		((EditText) screen.findViewById(R.id.activity_change_password_current)).setText(current);
		((EditText) screen.findViewById(R.id.activity_change_password_new)).setText(password);
		((EditText) screen.findViewById(R.id.activity_change_password_confirm)).setText(confirm);
		screen.findViewById(R.id.activity_change_password_action_button).performClick();
	}

	/**
	 * Lists the entries and then the label texts, read through the current session token.
	 * Comparing this list before and after the change shows that nothing was lost in re-encoding.
	 */
	private static List<String> stored(ChangePassword screen) {
		List<String> result = new ArrayList<>();
		for (Contact c : PasswordStore.getInstance().loadEntries(screen, true, false, false)) {
			result.add(c.getDisplayName() + "/" + c.getName() + "/" + c.getDepartment());
		}
		for (SerializedItem label : PasswordStore.getInstance().loadGroups(screen, true)) {
			result.add(label.getText());
		}
		return result;
	}

	@Test
	public void onlyTheNewPasswordReadsTheEntriesAfterwards() {
		SecuritySettings security = open(SecuritySettings.class, 2);
		store(security, "Mail");
		SerializedItem label = new SerializedItem("Work");
		// The label is masked with the cipher built from the current token ("master"), just as
		// store encodes an entry.
		label.mask(App.getInstance().newWriteCipher());
		assertTrue(PasswordStore.getInstance().updateGroup(security, label));
		AppPreferences settings = new AppPreferences(security);
		// A wear value encoded under the old password; the change must re-encode it so the new
		// password decodes "watch1".
		settings.setWearCcc(App.getInstance().newWriteCipher().encode("watch1", WearOSPassword.SALT));

		// The screen opens after the warning.
		pref(security, "security_change_master_password").performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The warning dialog's positive button starts ChangePassword, and the start goes through
		// the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(security).getNextStartedActivity();
		assertEquals(ChangePassword.class.getName(), next.getComponent().getClassName());

		ChangePassword screen = Robolectric.buildActivity(ChangePassword.class, next).setup().get();
		List<String> before = stored(screen);
		submit(screen, "master", "newpass", "newpass");
		// A successful change finishes the screen; every failing case below leaves it open.
		assertTrue(screen.isFinishing());

		PasswordVault vault = new PasswordVault(screen);
		assertTrue(vault.verify("newpass"));
		assertFalse(vault.verify("master"));
		assertEquals("newpass", App.getInstance().getSessionToken());
		// The store reads the same after the change as before it, and before holds the stored
		// entry and label, so the re-encoding kept both.
		assertEquals(before, stored(screen));
		assertEquals(List.of("Mail/Mail@example.org/pw-Mail", "Work"), before);
		assertEquals("watch1", App.getInstance().newReadCipher().decode(settings.getWearCcc(), WearOSPassword.SALT));

		// The old password reads nothing any more.
		App.getInstance().setSessionToken("master");
		assertTrue(PasswordStore.getInstance().loadEntries(screen, true, false, false).isEmpty());
	}

	@Test
	public void refusesAWrongCurrentAndAnEmptyShortOrUnmatchedNewPassword() {
		// Each row holds the current, new and confirm values, the id suffix of the field that must
		// show the error, and the name of the string resource for that error. The rows show the
		// order of checks: current first, then new, then confirm. Three characters are too short
		// and four are enough. A short confirmation reports its length before any mismatch, as in
		// the sixth row.
		String[][] cases = {
				{"", "abcd", "abcd", "current", "required"},
				{"wrong", "abcd", "abcd", "current", "password_not_correct"},
				{"master", "", "abcd", "new", "required"},
				{"master", "abc", "abc", "new", "password_is_too_short"},
				{"master", "abcd", "", "confirm", "required"},
				{"master", "abcd", "abc", "confirm", "password_is_too_short"},
				{"master", "abcd", "abce", "confirm", "passwords_not_matching"}};
		for (String[] c : cases) {
			ChangePassword screen = Robolectric.setupActivity(ChangePassword.class);
			submit(screen, c[0], c[1], c[2]);
			// Resource ids are looked up by name so the table can hold plain strings.
			int field = screen.getResources().getIdentifier("activity_change_password_" + c[3], "id", screen.getPackageName());
			int message = screen.getResources().getIdentifier(c[4], "string", screen.getPackageName());
			assertEquals(screen.getString(message), String.valueOf(((EditText) screen.findViewById(field)).getError()));
			assertFalse(screen.isFinishing());
		}
		// None of the refused submissions touched the vault or the token.
		assertTrue(new PasswordVault(App.getInstance()).verify("master"));
		assertEquals("master", App.getInstance().getSessionToken());
	}
}
