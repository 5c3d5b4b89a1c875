/*
 * Checks that restoring an unusable backup shows the matching dialog message and leaves the
 * current entries alone. The test makes two backup files, one holding an entry of a newer priority
 * and one written under another session token, and then deletes those entries. It then restores
 * each file into a store that holds only Mailbox.
 */
package app.backup;

import static app.backup.StoreFixture.all;
import static app.backup.StoreFixture.dialogMessage;
import static app.backup.StoreFixture.host;
import static app.backup.StoreFixture.list;
import static app.backup.StoreFixture.run;
import static app.backup.StoreFixture.save;
import static org.junit.Assert.assertEquals;

import app.model.Contact;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.LabelActivity;
import com.er.mo.apps.mypasswords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackupTaskTest {

	@Test
	public void restoreOfABackupFromAnotherPasswordOrANewerVersionEndsInItsMessage() {
		LabelActivity a = host("master");
		// A backup from a newer version: an entry of priority 4.
		Contact newer = save(a, new Contact.Builder().displayName("Newer").priority(4).build());
		File newerFile = new File(a.getCacheDir(), "newer.db");
		// run with 1 writes the file that run with 2 reads later. Deleting the entry afterwards
		// keeps it out of the current store.
		run(a, 1, newerFile);
		PasswordStore.getInstance().deleteEntries(a, list(newer));
		// A backup made under another master password.
		App.getInstance().setSessionToken("another");
		Contact foreign = save(a, "Foreign", "Work");
		File otherFile = new File(a.getCacheDir(), "other.db");
		run(a, 1, otherFile);
		PasswordStore.getInstance().deleteEntries(a, list(foreign));
		// Returns to the master token before the restores, so the file made under another token is
		// the one that does not match.
		App.getInstance().setSessionToken("master");
		save(a, "Mailbox", "Work");

		Object[][] cases = {
				{otherFile, R.string.dialog_msg_db_different_pass},
				{newerFile, R.string.dialog_msg_db_update_to_latest_version},
		};
		for (Object[] c : cases) {
			run(a, 2, (File) c[0]);
			assertEquals(a.getString((Integer) c[1]), dialogMessage());
			// After each refused restore the store still holds only Mailbox, so nothing from the
			// file was merged in.
			assertEquals("Mailbox", all(a).get(0).getDisplayName());
			assertEquals(1, all(a).size());
		}
	}
}
