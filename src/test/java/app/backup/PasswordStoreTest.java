/*
 * Robolectric tests of PasswordStore against real databases. They check that entries and labels
 * are stored encrypted and decode with the session password, and that flags round-trip through
 * updateFieldForEntries. Permanent delete must remove an entry's fields, the label screen must
 * refuse a duplicate name and rename a label across entries, and reencryptAll must move everything
 * to a new password. StoreFixture hosts the activity and saves entries with fixed field values
 * built from the title.
 */
package app.backup;

import static app.backup.StoreFixture.addLabel;
import static app.backup.StoreFixture.all;
import static app.backup.StoreFixture.host;
import static app.backup.StoreFixture.list;
import static app.backup.StoreFixture.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.crypto.Cipher2;
import app.model.Contact;
import app.model.SerializedItem;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.LabelActivity;
import com.er.mo.apps.mypasswords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordStoreTest {

	private final PasswordStore store = PasswordStore.getInstance();

	private static List<String> titles(ArrayList<Contact> entries) {
		List<String> titles = new ArrayList<>();
		for (Contact e : entries) titles.add(e.getDisplayName());
		return titles;
	}

	private static String label(Contact entry) {
		// An entry's label is the text of its first group, read as a SerializedItem.
		return ((SerializedItem) entry.getGroups().get(0)).getText();
	}

	@Test
	public void entriesAreStoredEncryptedAndReadBackPlain() throws Exception {
		LabelActivity a = host("master");
		Contact saved = save(a, "Mailbox", "WorkLabel");
		// addLabel stores the label itself, so loadGroups has one to return below.
		addLabel(a, "WorkLabel");

		ArrayList<Contact> entries = all(a);
		assertEquals(1, entries.size());
		Contact e = entries.get(0);
		// The read returns the stored row, with the id it was saved under.
		assertEquals(saved.getId(), e.getId());
		// These are the values StoreFixture.save sets, read back through these getters after
		// decoding with the session password.
		assertEquals(Arrays.asList("Mailbox", "ada", "ada@example.org", "Mailbox-s3cret", "https://example.org", "Mailbox note"),
				Arrays.asList(e.getDisplayName(), e.getName(), e.getAvatarUri(), e.getDepartment(), e.getLocation(), e.getSubtitle()));
		assertEquals("PIN", e.getTags().get(0).getTitle());
		assertEquals("4711-2342", e.getTags().get(0).getBody());
		assertEquals("WorkLabel", label(e));
		assertEquals("WorkLabel", store.loadGroups(a, true).get(0).getText());

		// The database files hold none of the plain values.
		StringBuilder raw = new StringBuilder();
		// Every file in the database directory is read, so any side file the database writes is
		// searched too.
		for (File f : a.getDatabasePath("any").getParentFile().listFiles())
			raw.append(new String(FileUtils.readBytes(f), StandardCharsets.ISO_8859_1));
		// ISO-8859-1 maps each byte to one char, so the search sees the raw bytes. Finding the
		// SQLite header proves the database file itself was scanned, which keeps the checks for
		// absent values below meaningful.
		assertTrue(raw.indexOf("SQLite format 3") >= 0);
		for (String plain : new String[]{"Mailbox", "s3cret", "ada@", "4711-2342", "WorkLabel", "example.org"})
			assertFalse(plain, raw.indexOf(plain) >= 0);

		// An update replaces the stored entry, fields included, and adds none.
		e.encode(App.getInstance().newWriteCipher());
		// The entry was encoded with a fresh write cipher just before this call. updateEntry
		// replaces the row, leaving one entry whose tag body still decodes.
		assertTrue(store.updateEntry(a, e));
		assertEquals(1, all(a).size());
		assertEquals("4711-2342", all(a).get(0).getTags().get(0).getBody());
	}

	@Test
	public void flagsAreWrittenAndReadBackAndPermanentDeleteRemovesRowAndFields() {
		LabelActivity a = host("master");
		save(a, "Archived", "L");
		save(a, "Trashed", "L");
		save(a, "Watched", "L");
		ArrayList<Contact> entries = all(a);
		// Each entry gets a different flag: pinned, marked or selected.
		entries.get(0).setPinned(true);
		entries.get(1).setMarked(true);
		entries.get(2).setSelected(true);
		assertTrue(store.updateFieldForEntries(a, entries));

		ArrayList<Contact> back = all(a);
		// Read back, pinned is 2, marked is 4 and selected is 1.
		assertEquals(Arrays.asList(2L, 4L, 1L), Arrays.asList(back.get(0).getFlags(), back.get(1).getFlags(), back.get(2).getFlags()));
		assertTrue(back.get(0).isPinned() && back.get(1).isBookmarked() && back.get(2).isSelected());
		// The exports take every entry; linksOnly keeps the archived ones, bookmarkedOnly the trashed.
		assertEquals(Arrays.asList("Archived", "Trashed", "Watched"), titles(store.loadEntries(a, false, false, false)));
		assertEquals(Arrays.asList("Archived"), titles(store.loadEntries(a, false, true, false)));
		assertEquals(Arrays.asList("Trashed"), titles(store.loadEntries(a, false, false, true)));

		// Delete permanently, as the list's action does.
		assertTrue(store.deleteEntries(a, list(back.get(1))));
		assertEquals(Arrays.asList("Archived", "Watched"), titles(all(a)));
		// Bare entries that carry only an id. fillEntry loads their fields from the store, so the
		// deleted id gets no tags and the kept id gets its one tag.
		Contact gone = new Contact.Builder().id(back.get(1).getId()).build();
		Contact kept = new Contact.Builder().id(back.get(0).getId()).build();
		store.fillEntry(a, gone);
		store.fillEntry(a, kept);
		assertNull(gone.getTags());
		assertEquals(1, kept.getTags().size());
	}

	@Test
	public void aDuplicateLabelIsRefusedAndARenameMovesEveryEntry() {
		LabelActivity a = host("master");
		save(a, "Mailbox", "Work");
		save(a, "Bank", "Work");

		// A second LabelActivity for the label screen; idling the looper lets it load its rows.
		LabelActivity screen = Robolectric.buildActivity(LabelActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView rows = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(0);
		// Measured and laid out by hand so the recycler binds its rows and the header's views can
		// be found.
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		EditText name = rows.findViewById(R.id.fragment_label_row_header_add_new_label_edit_text);
		// Saves the same name twice; only the first save can store a label.
		for (int i = 0; i < 2; i++) {
			name.setText("Work");
			rows.findViewById(R.id.fragment_label_row_header_save_new_label_image).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The second "Work" is refused: one stored label, the typed name kept, a message shown.
		assertEquals(1, store.loadGroups(a, true).size());
		assertEquals("Work", name.getText().toString());
		assertEquals(screen.getString(R.string.toast_label_exists),
				((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

		// Moving to a label named Job renames the existing label rather than adding one, so each
		// entry that had Work now shows Job.
		assertTrue(screen.moveEntryToLabel(new SerializedItem(0, 0, "Job", null), store.loadGroups(a, true).get(0)));
		ArrayList<SerializedItem> labels = store.loadGroups(a, true);
		assertEquals(1, labels.size());
		assertEquals("Job", labels.get(0).getText());
		for (Contact e : all(a)) assertEquals("Job", label(e));
	}

	@Test
	public void changeOfMasterPasswordReencryptsEntriesAndLabels() {
		LabelActivity a = host("old-pass");
		save(a, "Mailbox", "Work");
		addLabel(a, "Work");
		// Decodes with the old password's cipher and writes with the new one, converting both
		// entries and labels.
		assertTrue(store.reencryptAll(a, new Cipher2(2, "old-pass"), new Cipher2(1, "new-pass")));

		// From here on, reads decode with the new password.
		App.getInstance().setSessionToken("new-pass");
		Contact e = all(a).get(0);
		assertEquals("Mailbox-s3cret", e.getDepartment());
		assertEquals("4711-2342", e.getTags().get(0).getBody());
		assertEquals("Work", label(e));
		assertEquals("Work", store.loadGroups(a, true).get(0).getText());

		// The old password decodes neither entries nor labels any more.
		App.getInstance().setSessionToken("old-pass");
		// Entries the old password cannot decode are left out of the list rather than raising an
		// error.
		assertTrue(all(a).isEmpty());
		// loadGroups with false returns the label without decoding it, so unmask can be tried by
		// hand with the old cipher.
		SerializedItem stored = store.loadGroups(a, false).get(0);
		assertThrows(RuntimeException.class, () -> stored.unmask(new Cipher2(2, "old-pass")));
	}
}
