package app.backup;

import static app.backup.StoreFixture.all;
import static app.backup.StoreFixture.dialogMessage;
import static app.backup.StoreFixture.host;
import static app.backup.StoreFixture.list;
import static app.backup.StoreFixture.run;
import static app.backup.StoreFixture.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.Contact;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.LabelActivity;
import com.er.mo.apps.mypasswords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BackupTaskTest {

	@Test
	public void backupWritesTheDatabaseAndRestoreBringsItBack() throws Exception {
		LabelActivity a = host("master");
		save(a, "Mailbox", "Work");
		File backup = new File(a.getCacheDir(), "MyPasswords.db");
		run(a, 1, backup);
		assertEquals(a.getString(R.string.toast_successful_backup), ShadowToast.getTextOfLatestToast());
		byte[] head = new byte[15];
		System.arraycopy(FileUtils.readBytes(backup), 0, head, 0, 15);
		assertArrayEquals("SQLite format 3".getBytes(StandardCharsets.US_ASCII), head);

		save(a, "Bank", "Work");
		run(a, 2, backup);
		assertEquals(a.getString(R.string.toast_successful_restore), ShadowToast.getTextOfLatestToast());
		assertEquals(1, all(a).size());
		assertEquals("Mailbox-s3cret", all(a).get(0).getDepartment());
	}

	@Test
	public void restoreOfAForeignFileEndsInItsMessageAndKeepsTheData() throws Exception {
		LabelActivity a = host("master");
		File text = new File(a.getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("just some text, not a database".getBytes(StandardCharsets.UTF_8));
		}
		// A backup from a newer version: an entry of priority 4.
		Contact newer = save(a, new Contact.Builder().displayName("Newer").priority(4).build());
		File newerFile = new File(a.getCacheDir(), "newer.db");
		run(a, 1, newerFile);
		PasswordStore.getInstance().addEntries(a, list(newer));
		// A backup made under another master password.
		App.getInstance().setSessionToken("another");
		Contact foreign = save(a, "Foreign", "Work");
		File otherFile = new File(a.getCacheDir(), "other.db");
		run(a, 1, otherFile);
		PasswordStore.getInstance().addEntries(a, list(foreign));
		App.getInstance().setSessionToken("master");
		save(a, "Mailbox", "Work");

		Object[][] cases = {
				{text, R.string.dialog_msg_db_not_valid},
				{otherFile, R.string.dialog_msg_db_different_pass},
				{newerFile, R.string.dialog_msg_db_update_to_latest_version},
		};
		for (Object[] c : cases) {
			run(a, 2, (File) c[0]);
			assertEquals(a.getString((Integer) c[1]), dialogMessage());
			assertEquals("Mailbox", all(a).get(0).getDisplayName());
			assertEquals(1, all(a).size());
		}
	}
}
