/*
 * Tests the database and export/import settings screens end to end. These cover backup to a picked
 * document and restore from it, refusal of a file that is not a database, sharing through the
 * FileProvider, a CSV round trip and automatic backup into a chosen folder. Before each test the
 * FileProvider root cache is cleared, AsyncTasks are set to run inline, the user is logged in and
 * a folder for picked files is created. pick answers the file picker a click opened. document
 * backs a content URI with a file in that folder through the shadow content resolver. entries
 * renders the stored entries in a sorted form so that snapshots compare equal.
 */
package com.er.mo.apps.mypasswords.settings;

import static com.er.mo.apps.mypasswords.settings.SettingsScreensTest.open;
import static com.er.mo.apps.mypasswords.settings.SettingsScreensTest.pref;
import static com.er.mo.apps.mypasswords.settings.SettingsScreensTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.preference.SwitchPreference;

import app.backup.AppPreferences;
import app.backup.PasswordStore;
import app.common.BaseActivity;
import app.model.Contact;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupSettingsTest {

	/**
	 * Folder in the app cache that holds the files standing behind the picked documents.
	 */
	private File dir;

	/**
	 * FileProvider keeps its roots across tests in a static cache, though each test has its own
	 * data folder.
	 */
	@Before
	@After
	public void forgetFileProviderRoots() throws Exception {
		// Reads FileProvider's private static field by reflection. A change of that field's name
		// makes this throw NoSuchFieldException.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Before
	public void logIn() {
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		// The background work of an AsyncTask now runs at once on the calling thread. Its
		// completion still passes through the main looper, which is why the tests idle after each
		// pick.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		App.getInstance().setSessionToken("master");
		dir = new File(App.getInstance().getCacheDir(), "picked");
		dir.mkdirs();
	}

	/** Answers the file picker the click opened; the task it starts runs at once. */
	private static void pick(BaseActivity activity, String action, Uri uri) {
		// Takes the next start-for-result the click made and fails if it used a different action.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		// Delivering RESULT_OK with the URI as data runs the screen's result handling, which
		// starts the task.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/**
	 * A document as a picker hands it back, kept in a file of the test's folder. The streams go
	 * past ParcelFileDescriptor, which Robolectric on Java 17 cannot close.
	 */
	private Uri document(Uri uri, String name) {
		File file = new File(dir, name);
		ShadowContentResolver resolver = shadowOf(App.getInstance().getContentResolver());
		// Every open makes a new stream on the same file, and a FileOutputStream truncates it, so
		// each backup replaces the previous content.
		resolver.registerOutputStreamSupplier(uri, () -> stream(() -> new FileOutputStream(file)));
		resolver.registerInputStreamSupplier(uri, () -> stream(() -> new FileInputStream(file)));
		return uri;
	}

	/**
	 * Wraps checked exceptions in IllegalStateException so the supplier lambdas need no throws
	 * clause.
	 */
	private static <T> T stream(Callable<T> stream) {
		try {
			return stream.call();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> entries(BaseActivity activity) {
		List<String> result = new ArrayList<>();
		for (Contact c : PasswordStore.getInstance().loadEntries(activity, true, false, false)) {
			result.add(c.getDisplayName() + "/" + c.getName() + "/" + c.getDepartment());
		}
		// Sorting in natural order makes the comparison independent of the order in which the
		// store returns entries.
		result.sort(null);
		return result;
	}

	@Test
	public void backupAndRestoreRoundTrip() throws Exception {
		store(open(MainSettings.class, 0), "Mail");
		DatabaseSettings screen = open(DatabaseSettings.class, 0);
		// Snapshot taken before the backup; the restore must bring back exactly this list.
		List<String> saved = entries(screen);
		Uri backup = document(Uri.parse("content://documents/backup.db"), "backup.db");

		pref(screen, "database_backup").performClick();
		pick(screen, Intent.ACTION_CREATE_DOCUMENT, backup);
		// The progress notification shows while the task runs.
		NotificationManager notifications = screen.getSystemService(NotificationManager.class);
		// Notification 2011 is present while the task is pending and gone once the looper has run
		// its completion.
		assertNotNull(shadowOf(notifications).getNotification(2011));
		idle();
		assertNull(shadowOf(notifications).getNotification(2011));
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.toast_successful_backup)));

		// "Bank" is added after the backup, so its absence after the restore shows the stored data
		// was replaced by the backup.
		store(screen, "Bank");
		pref(screen, "database_restore").performClick();
		pick(screen, Intent.ACTION_OPEN_DOCUMENT, backup);
		idle();
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.toast_successful_restore)));
		assertEquals(saved, entries(screen));

		// A file that is no database is refused with its message, and the data stays.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "bad.db"))) {
			// Plain text bytes, so the restore has to reject the file as a database.
			out.write("no database".getBytes());
		}
		pref(screen, "database_restore").performClick();
		pick(screen, Intent.ACTION_OPEN_DOCUMENT, document(Uri.parse("content://documents/bad.db"), "bad.db"));
		idle();
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(screen.getString(R.string.dialog_msg_db_not_valid), message.getText().toString());
		// The entries still match the snapshot, so the refused restore changed nothing.
		assertEquals(saved, entries(screen));
	}

	@Test
	public void shareBackupAndShareCsvShareAFileProviderUri() {
		store(open(MainSettings.class, 0), "Mail");
		// Both screens are opened with mode 2 and paired by index with their share keys.
		BaseActivity[] screens = {open(DatabaseSettings.class, 2), open(ExportImportSettings.class, 2)};
		String[] keys = {"database_backup_share", "export_import_share_csv"};
		for (int i = 0; i < 2; i++) {
			pref(screens[i], keys[i]).performClick();
			Intent chooser = shadowOf(screens[i]).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("content", uri.getScheme());
			// The authority has to match the app's FileProvider; the roots cleared before each
			// test are rebuilt for this test's data folder.
			assertEquals("com.er.mo.apps.mypasswords.fileprovider", uri.getAuthority());
		}
	}

	@Test
	public void csvExportThenImportGivesTheSameEntries() {
		BaseActivity main = open(MainSettings.class, 2);
		store(main, "Mail");
		store(main, "Bank");
		ExportImportSettings screen = open(ExportImportSettings.class, 2);
		List<String> saved = entries(screen);
		Uri csv = document(Uri.parse("content://documents/export.csv"), "export.csv");

		pref(screen, "export_import_export_csv").performClick();
		pick(screen, Intent.ACTION_CREATE_DOCUMENT, csv);
		idle();
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.toast_successful_csv_export)));

		// "Shop" is added after the export. Because the list after the import equals the snapshot,
		// the import leaves exactly the exported entries and "Shop" is gone.
		store(screen, "Shop");
		pref(screen, "export_import_import_csv").performClick();
		pick(screen, Intent.ACTION_OPEN_DOCUMENT, csv);
		idle();
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.toast_successful_csv_import)));
		assertEquals(saved, entries(screen));
	}

	@Test
	public void autoBackupWritesIntoTheChosenFolder() throws Exception {
		DatabaseSettings screen = open(DatabaseSettings.class, 2);
		AppPreferences settings = new AppPreferences(screen);
		SwitchPreference auto = pref(screen, "database_auto_backup");

		// On without a folder asks for one first.
		auto.performClick();
		// Without a folder the click leaves the switch off and opens the folder picker first; the
		// switch only turns on once a folder comes back.
		assertFalse(auto.isChecked());
		pick(screen, Intent.ACTION_OPEN_DOCUMENT_TREE, Uri.fromFile(dir));
		assertTrue(auto.isChecked());
		assertTrue(settings.isDatabaseAutoBackup());
		// The folder preference shows the chosen folder's path as its summary.
		assertEquals(dir.getPath(), pref(screen, "database_auto_backup_folder").getSummary().toString());

		// A change of data, as the entry list handles it.
		document(Uri.fromFile(new File(dir, "MyPasswords.db")), "MyPasswords.db");
		store(screen, "Mail");
		UiHelper.scheduleBackup(screen);
		// The 2 s idle lets any delayed posting run; the write may then happen off the main
		// thread, so the loop polls for up to 250 × 20 ms = 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		File written = new File(dir, "MyPasswords.db");
		for (int i = 0; i < 250 && !written.exists(); i++) Thread.sleep(20);
		assertTrue(written.length() > 0);

		auto.performClick();
		assertFalse(settings.isDatabaseAutoBackup());
		// Turning the switch off keeps the saved folder URI.
		assertEquals(Uri.fromFile(dir).toString(), settings.getDatabaseAutoBackupPath());
	}
}
