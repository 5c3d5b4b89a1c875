/*
 * An end-to-end test that a data change, with auto backup on, copies the database into a document
 * tree. A DocumentsProvider registered at the tree's authority serves a folder under the app's
 * files directory. The test points the settings at that tree, saves an entry and runs the
 * scheduled backup on the main looper. It then compares the written file with the database.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import com.er.mo.apps.mypasswords.LabelActivity;
import com.er.mo.apps.mypasswords.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** Auto backup (BackupTask operation 5) into a document tree chosen by the user, through DocumentFile. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {

	/** The system's documents UI half: a folder served as a document tree. */
	public static class FolderProvider extends DocumentsProvider {
		/**
		 * Set by the test before the provider is created. Every document id resolves against
		 * root's parent, so the id backups means root itself.
		 */
		static File root;

		private static File file(String id) {
			// Document ids are paths below root's parent: backups/x maps to root/x.
			return new File(root.getParentFile(), id);
		}

		private static void addRow(MatrixCursor cursor, File f) {
			// Rebuilds the id from the path as root's name plus the part after root, so root/x
			// becomes backups/x, which file() maps back.
			cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, root.getName() + f.getPath().substring(root.getPath().length()))
					.add(Document.COLUMN_DISPLAY_NAME, f.getName())
					.add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
					.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor queryRoots(String[] projection) {
			// No roots are listed; the test reaches the folder through a tree uri that names the
			// document directly.
			return new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
		}

		@Override
		public Cursor queryDocument(String documentId, String[] projection) {
			// A null projection gets the four columns that addRow fills.
			MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID,
					Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS});
			addRow(cursor, file(documentId));
			return cursor;
		}

		@Override
		public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// listFiles returns null for a plain file, so only folder ids can be listed here.
			for (File f : file(parentId).listFiles()) addRow(cursor, f);
			return cursor;
		}

		@Override
		public boolean isChildDocument(String parentId, String documentId) {
			// A prefix test on ids, so backups/x counts as a child of backups.
			return documentId.startsWith(parentId + "/");
		}

		@Override
		public String createDocument(String parentId, String mimeType, String displayName) {
			// Only makes the id and creates no file. The file comes into being when openDocument
			// opens it for writing, because the w mode parsed there includes create.
			return parentId + "/" + displayName;
		}

		@Override
		public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
		}
	}

	@Test
	public void aChangeOfDataWritesTheDatabaseIntoTheChosenTree() throws IOException {
		LabelActivity activity = StoreFixture.host("secret");
		FolderProvider.root = new File(activity.getFilesDir(), "backups");
		// mkdirs must create the folder, so it starts out empty.
		assertTrue(FolderProvider.root.mkdirs());
		ProviderInfo info = new ProviderInfo();
		// Must equal the authority in the tree uri below, or that uri would not reach this
		// provider.
		info.authority = "folder.test";
		info.exported = true;
		info.grantUriPermissions = true;
		// Both read and write need MANAGE_DOCUMENTS, which the test grants to the app just after.
		info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
		info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
		Robolectric.buildContentProvider(FolderProvider.class).create(info);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.MANAGE_DOCUMENTS);

		Uri tree = DocumentsContract.buildTreeDocumentUri("folder.test", "backups");
		AppPreferences settings = new AppPreferences(activity);
		settings.setDatabaseAutoBackupPath(tree.toString());
		settings.setDatabaseAutoBackup(true);
		StoreFixture.save(activity, "Mail", "Work");

		UiHelper.scheduleBackup(activity);
		// Moves the clock on two seconds so a delayed backup runs. The plain idle that follows
		// drains whatever that run posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shadowOf(Looper.getMainLooper()).idle();

		File written = new File(FolderProvider.root, "MyPasswords.db");
		assertTrue(written.length() > 0);
		// The copy has the same length as the app's database file, so the whole database was
		// copied.
		assertEquals(activity.getDatabasePath("maessostrdsworagessafe").length(), written.length());
		// Auto backup is still on after the run.
		assertTrue(settings.isDatabaseAutoBackup());
	}
}
