/*
 * Drives CSV export (operation 3) and import (operation 4) through BackupTask on a logged-in
 * LabelActivity, then compares the file lines and the stored entries and labels. It also calls
 * CsvImporter.readEntries directly on every header layout it reads. Finally it checks that an
 * unknown header, a header with no rows, or an unclosed quote each show their dialog and leave the
 * stored entries untouched.
 */
package app.csv;

import static app.backup.StoreFixture.addLabel;
import static app.backup.StoreFixture.all;
import static app.backup.StoreFixture.dialogMessage;
import static app.backup.StoreFixture.host;
import static app.backup.StoreFixture.list;
import static app.backup.StoreFixture.run;
import static app.backup.StoreFixture.save;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.backup.PasswordStore;
import app.model.Contact;
import app.model.SerializedItem;

import com.er.mo.apps.mypasswords.LabelActivity;
import com.er.mo.apps.mypasswords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CsvBackupTest {

	private static File write(Activity activity, String text) throws IOException {
		// A unique temp name per call gives each case its own file and content uri.
		File file = File.createTempFile("import", ".csv", activity.getCacheDir());
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Title, password, website and notes, then the label, the field and the archive state if any. */
	private static String describe(Contact e) {
		// Account and username are left out. A missing value shows as "null" because string
		// concatenation prints null.
		String d = e.getDisplayName() + "," + e.getDepartment() + "," + e.getLocation() + "," + e.getSubtitle();
		// Only the first label and the first field are described.
		if (e.getGroups() != null) d += ",label " + ((SerializedItem) e.getGroups().get(0)).getText();
		if (e.getTags() != null) d += ",field " + e.getTags().get(0).getTitle() + "=" + e.getTags().get(0).getBody();
		return e.isPinned() ? d + ",archived" : d;
	}

	private static List<String> describeAll(ArrayList<Contact> entries) {
		List<String> all = new ArrayList<>();
		for (Contact e : entries) all.add(describe(e));
		return all;
	}

	@Test
	public void exportWritesHeaderAndARowAnEntryAndImportReadsThemBack() throws Exception {
		LabelActivity a = host("master");
		save(a, "Mailbox", "Work");
		save(a, "Bank", "Work");
		addLabel(a, "Work");
		// An archived entry is exported as well.
		Contact bank = all(a).get(1);
		bank.setPinned(true);
		PasswordStore.getInstance().updateFieldForEntries(a, list(bank));
		File csv = new File(a.getCacheDir(), "MyPasswords.csv");
		run(a, 3, csv);
		assertEquals(a.getString(R.string.toast_successful_csv_export), ShadowToast.getTextOfLatestToast());
		List<String> lines = Files.readAllLines(csv.toPath());
		// One header line plus one row per entry: 3 lines for 2 entries, the archived entry
		// included.
		assertEquals(3, lines.size());
		assertEquals("title,account,username,password,website,fields,notes,labels,color", lines.get(0));
		// Compared only up to the last comma, so the colour column, which the test never sets, is
		// left out. Fields are written as {{name}{value}} and labels as {label}.
		assertEquals("Mailbox,ada,ada@example.org,Mailbox-s3cret,https://example.org,{{PIN}{4711-2342}},Mailbox note,{Work},",
				lines.get(1).substring(0, lines.get(1).lastIndexOf(',') + 1));

		// The import replaces what is stored with the file's entries and labels.
		PasswordStore.getInstance().deleteEntries(a, all(a));
		save(a, "Other", "Home");
		run(a, 4, csv);
		assertEquals(a.getString(R.string.toast_successful_csv_import), ShadowToast.getTextOfLatestToast());
		// The export header has no archive column, so Bank comes back without ",archived".
		assertEquals(Arrays.asList(
				"Mailbox,Mailbox-s3cret,https://example.org,Mailbox note,label Work,field PIN=4711-2342",
				"Bank,Bank-s3cret,https://example.org,Bank note,label Work,field PIN=4711-2342"), describeAll(all(a)));
		assertEquals("ada@example.org", all(a).get(0).getAvatarUri());
		// Only Work remains; the Home label of the replaced entry is gone.
		ArrayList<SerializedItem> labels = PasswordStore.getInstance().loadGroups(a, true);
		assertEquals(1, labels.size());
		assertEquals("Work", labels.get(0).getText());
	}

	@Test
	public void importReadsEveryKnownHeaderFormat() throws Exception {
		LabelActivity a = host("master");
		String plain = "T,P,W,N";
		// Each row holds a header, one data line and the expected description. Columns are found
		// by header name, not position: in "url,username,password,extra,name,grouping," the title
		// is fifth, yet T still comes first. In the archive/trash format the trashed "Gone" row is
		// dropped, and a ";" separated file is read as well.
		String[][] formats = {
				{"title,account,password,website,notes,username", "T,A,P,W,N,U", plain},
				{"title,account,username,password,website,extra,notes", "T,A,U,P,W,X,N", plain},
				{"title,account,username,password,website,fields,notes,labels", "T,A,U,P,W,{{F}{V}},N,{L}", plain + ",label L,field F=V"},
				{"title,account,username,password,website,fields,archive,trash,notes,labels",
						"T,A,U,P,W,{{F}{V}},true,false,N,{L}\nGone,A,U,P,W,,false,true,N,", plain + ",label L,field F=V,archived"},
				{"account,login name,password,web site,comments", "T,A,P,W,N", plain},
				{"title,category,username,password,website,comments", "T,C,U,P,W,N", plain},
				{"url,username,password,extra,name,grouping,", "W,U,P,N,T,G,", plain},
				{"url,username,password,totp,extra,name,grouping,", "W,U,P,O,N,T,G,", plain},
				{"name,url,username,password,note", "T,W,U,P,N", plain},
				{"name,url,username,password", "T,W,U,P", "T,P,W,null"},
				{"type,name,url,email,username,password,note,totp,createTime,modifyTime,vault", "login,T,W,E,U,P,N,,0,0,L", plain + ",label L"},
				{"name;url;username;password;note", "T;W;U;P;N", plain},
		};
		for (String[] f : formats) {
			ArrayList<Contact> entries = new CsvImporter().readEntries(a, write(a, f[0] + "\n" + f[1] + "\n"));
			// The header is the assertion message, so a failure names the format it came from.
			assertEquals(f[0], Arrays.asList(f[2]), describeAll(entries));
		}
		// A short row of the archive format is read as far as it goes.
		ArrayList<Contact> shortRow = new CsvImporter().readEntries(a,
				write(a, "title,account,username,password,website,fields,archive,trash,notes,labels\nT,A,U,P,W\n"));
		// The row stops after the website: notes stay null, and there is no label, field or
		// archived state.
		assertEquals(Arrays.asList("T,P,W,null"), describeAll(shortRow));
	}

	@Test
	public void importOfAnUnknownHeaderOrOfNoRowsEndsInItsMessage() throws Exception {
		LabelActivity a = host("master");
		save(a, "Mailbox", "Work");
		// Each case holds the file text and the id of the expected dialog message.
		Object[][] cases = {
				{"name,secret\nMailbox,s3cret\n", R.string.dialog_msg_csv_format_invalid},
				{"title,account,password,website,notes,username\n", R.string.dialog_msg_csv_no_data},
				// A quote that never closes ends the reading there.
				{"title,account,username,password,website,fields,notes,labels,color\nMail,ada,ada@x,\"pw-1,mail.example.org,,n1,,\n",
						R.string.dialog_msg_csv_no_data},
		};
		for (Object[] c : cases) {
			run(a, 4, write(a, (String) c[0]));
			assertEquals(a.getString((Integer) c[1]), dialogMessage());
			// After every failed import the one saved entry is still there.
			assertEquals(1, all(a).size());
		}
	}
}
