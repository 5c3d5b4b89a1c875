/*
 * Test helpers that give a Robolectric process a logged-in state and a LabelActivity host, save
 * entries and labels through PasswordStore after encoding them with App's write cipher, read the
 * entries back, and drive a BackupTask against a temp file. Call host first: it sets the session
 * token and returns the Activity that save, addLabel, all and run take. run points a content uri
 * at the file and idles the main looper, so the task's toast or dialog exists by the time it
 * returns.
 */
package app.backup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.common.BaseActivity;
import app.model.Contact;
import app.model.SerializedItem;
import app.model.TaskRecord;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.LabelActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared steps of the store, backup and CSV tests: a logged-in host screen, entries and labels
 * saved the way the app writes them, and BackupTask runs.
 */
public final class StoreFixture {

	public static LabelActivity host(String password) {
		// Registers the process lifecycle initializer under the app's authority, so process
		// lifecycle state exists before the activity is built.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		// With AsyncTask work run inline on the calling thread, tasks started during setup have
		// finished when host returns; run's BackupTask.execute depends on this same override.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		App.getInstance().setSessionToken(password);
		// setup takes the activity through create, start and resume before it is handed out.
		return Robolectric.buildActivity(LabelActivity.class).setup().get();
	}

	@SafeVarargs
	public static <T> ArrayList<T> list(T... items) {
		// Copies into a mutable ArrayList because Arrays.asList gives a fixed-size list, and the
		// builder and store calls take ArrayList.
		return new ArrayList<>(Arrays.asList(items));
	}

	/** An entry with every text column, one field and one label, encoded and saved. */
	public static Contact save(Activity activity, String title, String label) {
		// Department and subtitle are built from the title so tests can tell entries apart: title
		// "Bank" gives "Bank-s3cret" and "Bank note". The single TaskRecord is the entry's field,
		// and the SerializedItem holding the label text is its label.
		Contact entry = new Contact.Builder().displayName(title).name("ada").avatarUri("ada@example.org")
				.department(title + "-s3cret").location("https://example.org").subtitle(title + " note")
				.tags(list(new TaskRecord(0, "PIN", "4711-2342"))).notes(list(new SerializedItem(label))).build();
		return save(activity, entry);
	}

	public static Contact save(Activity activity, Contact entry) {
		// encode changes the passed entry in place before saving, so the returned object is the
		// encoded form.
		entry.encode(App.getInstance().newWriteCipher());
		// assertTrue fails the test at once if the store rejects the save.
		assertTrue(PasswordStore.getInstance().saveEntry(activity, entry));
		return entry;
	}

	public static void addLabel(Activity activity, String text) {
		SerializedItem label = new SerializedItem(0, 0, text, null);
		// Masked with a fresh write cipher before updateGroup stores it, the same way entries are
		// encoded.
		label.mask(App.getInstance().newWriteCipher());
		assertTrue(PasswordStore.getInstance().updateGroup(activity, label));
	}

	/** Every stored entry, archived and trashed included, with its fields, decoded. */
	public static ArrayList<Contact> all(Activity activity) {
		return PasswordStore.getInstance().loadEntries(activity, true, false, false);
	}

	/**
	 * The uri's streams are the file's. (A file:// uri would go through ParcelFileDescriptor, whose
	 * close Robolectric can't run on Java 17 without --add-opens java.base/java.io.)
	 */
	public static void run(BaseActivity activity, int operation, File file) {
		// Only the file name goes into the uri path, so two files with the same name share one
		// uri; each run registers its suppliers again for that uri.
		Uri uri = Uri.parse("content://store.test/" + file.getName());
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		resolver.registerInputStreamSupplier(uri, () -> stream(file, false));
		// Each supplier opens a new stream on every request; the output stream is opened without
		// append, so a write replaces the file's contents.
		resolver.registerOutputStreamSupplier(uri, () -> stream(file, true));
		BackupTask task = new BackupTask(activity);
		task.setOperation(operation);
		task.setUri(uri);
		task.execute();
		// Drains work the task posted to the main looper, such as its completion step, toast or
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Closeable> T stream(File file, boolean write) {
		try {
			return (T) (write ? new FileOutputStream(file) : new FileInputStream(file));
		} catch (IOException e) {
			// Rethrown unchecked because the supplier lambdas cannot throw IOException.
			throw new UncheckedIOException(e);
		}
	}

	public static String dialogMessage() {
		// Reads the message view of the most recently shown dialog; if no dialog has been shown,
		// getLatestDialog gives null and this throws.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}
}
