/*
 * Exercises the main entry list end to end against the real PasswordStore. Entries and labels are
 * encoded with the app's write cipher and stored first; then NavigationActivity is opened, and its
 * list, drawer, search and selection action mode are driven as a user would. Background tasks run
 * inline, a session token is set, and the real LocalService is bound so the store's broadcasts
 * reach the open screen. Helpers read the list back as titles and rows, and read storage back to
 * confirm that each action changed the data and not only the view. The notification and image
 * screens are checked at the end.
 */
package com.er.mo.apps.mypasswords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.backup.FileUtils;
import app.backup.PasswordStore;
import app.model.BlobRecord;
import app.model.Contact;
import app.model.SerializedItem;
import app.pdf.ShadowPdfDocument;
import app.print.PdfPrintService;

import com.er.mo.apps.mypasswords.settings.MainSettings;
import com.er.mo.apps.mypasswords.shared.WearDatabase;
import com.er.mo.apps.mypasswords.shared.WearUtils;
import com.google.android.material.navigation.NavigationView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import wear.PutRequest;
import wear.WearClientFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	/**
	 * A login screen used only as the Context for store calls made before, or apart from, the list
	 * screen.
	 */
	private Activity host;
	private LocalService service;

	@Before
	public void startProcess() {
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		App.getInstance().setSessionToken("secret");
		// The screen binds the real service, which hands it the local broadcasts.
		service = Robolectric.setupService(LocalService.class);
		// Every bindService call for LocalService receives this instance's binder, so the screen
		// talks to the real service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), LocalService.class), service.onBind(null));
		host = Robolectric.setupActivity(LoginActivity.class);
		// FileProvider keeps the roots of the first data directory it saw; each test has its own.
		ReflectionHelpers.<Map>getStaticField(FileProvider.class, "sCache").clear();
	}

	/** The local broadcasts outlive the test: the service stops taking them for its screens. */
	@After
	public void stopService() {
		service.onDestroy();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores an entry; flags 2 archives it, 4 trashes it. */
	private void store(String title, String account, int flags, String... labels) {
		// Labels are wrapped as SerializedItem objects and handed to the builder's notes. Flags 6
		// would both archive and trash the entry.
		ArrayList groups = new ArrayList();
		for (String label : labels) {
			groups.add(new SerializedItem(label));
		}
		Contact c = new Contact.Builder().displayName(title).name(account).notes(groups).build();
		c.setPinned((flags & 2) == 2);
		if ((flags & 4) == 4) c.setMarked(true);
		c.encode(App.getInstance().newWriteCipher());
		PasswordStore.getInstance().addEntry(host, c);
	}

	private void storeLabel(String name) {
		SerializedItem label = new SerializedItem(name);
		label.mask(App.getInstance().newWriteCipher());
		PasswordStore.getInstance().updateGroup(host, label);
	}

	/**
	 * Returns the first entry whose title matches, or null. The search also covers archived and
	 * trashed entries, since later asserts read flags on them, so null means the entry is gone for
	 * good.
	 */
	private Contact stored(String title) {
		for (Contact c : PasswordStore.getInstance().loadEntries(host, false, false, false)) {
			if (c.getDisplayName().equals(title)) return c;
		}
		return null;
	}

	/**
	 * Each call builds a new screen and idles until its loads have run.
	 */
	private static NavigationActivity open() {
		NavigationActivity activity = Robolectric.setupActivity(NavigationActivity.class);
		idle();
		return activity;
	}

	private static List<String> titles(NavigationActivity a) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < a.getEntryListView().getCount(); i++) {
			titles.add(a.getEntryAdapter().getItem(i).getDisplayName());
		}
		return titles;
	}

	private static CharSequence text(NavigationActivity a, int position, int viewId) {
		// getView with no convertView builds a fresh row, so the text reflects the adapter's
		// current state.
		View row = a.getEntryAdapter().getView(position, null, a.getEntryListView());
		return ((TextView) row.findViewById(viewId)).getText();
	}

	private static Menu drawer(NavigationActivity a) {
		return ((NavigationView) a.findViewById(R.id.id_navigation_view_activity_navigation)).getMenu();
	}

	private static List<String> drawerTitles(NavigationActivity a) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < drawer(a).size(); i++) {
			titles.add(drawer(a).getItem(i).getTitle().toString());
		}
		return titles;
	}

	/**
	 * Matches by prefix because titles carry counts such as Work (2). The first match wins, and an
	 * unknown title does nothing.
	 */
	private static void pick(NavigationActivity a, String drawerTitle) {
		for (int i = 0; i < drawer(a).size(); i++) {
			MenuItem item = drawer(a).getItem(i);
			if (item.getTitle().toString().startsWith(drawerTitle)) {
				drawer(a).performIdentifierAction(item.getItemId(), 0);
				return;
			}
		}
	}

	/** A long press on the row: the list checks it and starts the action mode. */
	private static ActionMode select(NavigationActivity a, int position) {
		ListView list = a.getEntryListView();
		list.setItemChecked(position, true);
		// The framework keeps the running mode in a private field of the list, which is read here
		// by reflection.
		return ReflectionHelpers.getField(list, "mChoiceActionMode");
	}

	private static void act(ActionMode mode, int itemId) {
		mode.getMenu().performIdentifierAction(itemId, 0);
		idle();
	}

	/**
	 * commit writes synchronously, so the next read sees the value; any value that is not a
	 * Boolean must be a String.
	 */
	private static void setPreference(String key, Object value) {
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, (String) value).commit();
		}
	}

	@Test
	public void listsTheStoredEntriesSortedAsTheSettingSays() throws Exception {
		// A new store holds nothing, so the first screen is empty.
		assertEquals(0, open().getEntryListView().getCount());

		store("beta", "b@example.org", 0);
		// The pauses give each entry a distinct creation time, which fixes the newest-first order
		// checked below.
		Thread.sleep(5);
		store("Alpha", null, 0);
		Thread.sleep(5);
		store("gamma", "g@example.org", 0);
		NavigationActivity a = open();

		// By title; an entry without account sorts and indexes like the others.
		assertEquals(Arrays.asList("Alpha", "beta", "gamma"), titles(a));
		// Sections come from each title's first letter, with its case kept.
		assertArrayEquals(new Object[]{"A", "b", "g"}, a.getEntryAdapter().getSections());
		assertEquals("beta", text(a, 1, R.id.id_textview_activity_list_view_row_title).toString());
		assertEquals("b@example.org", text(a, 1, R.id.id_textview_activity_list_view_row_account).toString());
		// The entry stored without an account shows an empty account text.
		assertEquals("", text(a, 0, R.id.id_textview_activity_list_view_row_account).toString());
		// The date column shows the creation time as hours and minutes.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(a.getEntryAdapter().getItem(1).getCreatedAt())),
				text(a, 1, R.id.id_textview_activity_list_view_row_date).toString());
		View row = a.getEntryAdapter().getView(0, null, a.getEntryListView());
		assertNotNull(((ImageView) row.findViewById(R.id.id_imageview_activity_list_view_row_icon)).getDrawable());

		// A changed sorting reaches the open list: newest first.
		setPreference("appearance_sorting", "1");
		UiHelper.broadcastAction(a, "com.er.mo.apps.mypasswords.EXTRA_USVEORVUERBVEU");
		idle();
		assertEquals(Arrays.asList("gamma", "Alpha", "beta"), titles(a));
	}

	@Test
	public void theScreenStaysOnAsTheSettingSays() {
		// Masking with the flag isolates that bit: it is set by default and clear on a screen
		// opened after the setting is turned off.
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(keepOn, open().getWindow().getAttributes().flags & keepOn);
		setPreference("security_stay_awake", false);
		assertEquals(0, open().getWindow().getAttributes().flags & keepOn);
	}

	@Test
	public void drawerCountsFilterTheListAndSearchNarrowsIt() {
		storeLabel("Work");
		storeLabel("Home");
		// Bank and Mail are active, Old is archived and Gone is trashed, so All entries counts 2
		// and Work counts Bank and Mail but not Old.
		store("Bank", "me", 0, "Work");
		store("Mail", "me", 0, "Work", "Home");
		store("Old", null, 2, "Work");
		store("Gone", null, 4);
		// This setting makes the drawer start open.
		setPreference("appearance_open_label_list", true);
		NavigationActivity a = open();

		assertTrue(((DrawerLayout) a.findViewById(R.id.id_drawer_layout_activity_navigation)).isDrawerOpen(GravityCompat.START));
		// Archived and trashed entries count for no label.
		assertEquals(Arrays.asList("All entries (2)", "Archive (1)", "Trash (1)", "Home (1)", "Work (2)", "Labels", "Settings"),
				drawerTitles(a));

		// The screens open once however fast the taps come.
		pick(a, "Labels");
		pick(a, "Labels");
		pick(a, "Settings");
		// getNextStartedActivity hands back the latest start first: Settings, then a single
		// Labels. The final null shows that the second Labels tap started nothing.
		assertEquals(MainSettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(LabelActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Each pick replaces the filter: Archive shows only Old, and Trash shows only Gone.
		pick(a, "Archive");
		assertEquals(Arrays.asList("Old"), titles(a));
		pick(a, "Trash");
		assertEquals(Arrays.asList("Gone"), titles(a));
		// A label shows its entries only, whatever filter came before.
		pick(a, "Home");
		assertEquals(Arrays.asList("Mail"), titles(a));
		pick(a, "All entries");
		assertEquals(Arrays.asList("Bank", "Mail"), titles(a));

		// The search field is the action view of the toolbar's search item.
		SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.id_toolbar_activity_navigation)).getMenu()
				.findItem(R.id.id_menu_navigation_action_search).getActionView();
		// The match ignores case: AI finds Mail, and the highlight covers characters 1 to 3 of its
		// title.
		search.setQuery("AI", false);
		assertEquals(Arrays.asList("Mail"), titles(a));
		Spanned title = (Spanned) text(a, 0, R.id.id_textview_activity_list_view_row_title);
		BackgroundColorSpan[] marks = title.getSpans(0, title.length(), BackgroundColorSpan.class);
		assertEquals(1, title.getSpanStart(marks[0]));
		assertEquals(3, title.getSpanEnd(marks[0]));

		// The search keeps to the filter picked: the trash, a label.
		search.setQuery("n", false);
		// The query n stays set across picks. It finds Gone in the trash, and under Work it finds
		// only Bank, because Mail has no n and Old is archived.
		assertEquals(Arrays.asList("Gone"), titlesAfter(a, "Trash"));
		assertEquals(Arrays.asList("Bank"), titlesAfter(a, "Work"));
		// With the labels as subtitles, it finds an entry by its label.
		setPreference("appearance_list_subtitles", "2");
		UiHelper.broadcastAction(a, "com.er.mo.apps.mypasswords.EXTRA_TEVF9TVUJUSVRMRVVVBEQVR");
		idle();
		pick(a, "All entries");
		search.setQuery("hom", false);
		assertEquals(Arrays.asList("Mail"), titles(a));
		// An empty query shows the whole filter again.
		search.setQuery("", false);
		assertEquals(Arrays.asList("Bank", "Mail"), titles(a));
	}

	private static List<String> titlesAfter(NavigationActivity a, String drawerTitle) {
		pick(a, drawerTitle);
		return titles(a);
	}

	@Test
	public void unpaidSelectionSelectsAndTrashesOnly() {
		store("Bank", "me", 0);
		store("Mail", "me", 0);
		NavigationActivity a = open();

		// The mode title is the number of checked rows.
		ActionMode mode = select(a, 0);
		assertEquals("1", mode.getTitle().toString());
		act(mode, R.id.id_menu_navigation_cab_action_select_all);
		assertEquals("2", mode.getTitle().toString());

		// Each of these paid actions only shows the pro toast; the reset ensures the toast read
		// back came from this action.
		for (int id : new int[]{R.id.id_menu_navigation_cab_action_archive, R.id.id_menu_navigation_cab_action_add_to_watch,
				R.id.id_menu_navigation_cab_action_set_labels, R.id.id_menu_navigation_cab_action_export_to_csv,
				R.id.id_menu_navigation_cab_action_export_to_pdf}) {
			ShadowToast.reset();
			act(mode, id);
			assertEquals(a.getString(R.string.toast_pro_feature), ShadowToast.getTextOfLatestToast());
		}
		// Nothing was archived or sent to the watch, and no screen or share was started.
		assertFalse(stored("Bank").isPinned() || stored("Bank").isSelected());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Delete moves both entries to the trash: their trash flag is set, the list empties and
		// the drawer's third item counts them.
		act(mode, R.id.id_menu_navigation_cab_action_delete);
		assertTrue(stored("Bank").isBookmarked() && stored("Mail").isBookmarked());
		assertEquals(Arrays.asList(), titles(a));
		assertEquals("Trash (2)", drawerTitles(a).get(2));

		// Deleting for good asks first; only the dialog's delete removes the entries.
		pick(a, "Trash");
		// In the trash view, row 1 is Mail.
		mode = select(a, 1);
		act(mode, R.id.id_menu_navigation_cab_action_delete_permanently);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(stored("Mail"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(stored("Mail"));
		assertEquals(Arrays.asList("Bank"), titles(a));
	}

	@Test
	@Config(shadows = ShadowPdfDocument.class)
	public void paidSelectionChangesTheStoreAndTheList() throws Exception {
		storeLabel("Work");
		store("Bank", "me", 0);
		store("Mail", "me", 0);
		NavigationActivity a = open();
		// After setMode(2), the actions refused in the unpaid test go through.
		a.setMode(2);

		// Archiving sets the flag and drops Bank from the active list.
		act(select(a, 0), R.id.id_menu_navigation_cab_action_archive);
		assertTrue(stored("Bank").isPinned());
		assertEquals(Arrays.asList("Mail"), titles(a));
		pick(a, "Archive");
		act(select(a, 0), R.id.id_menu_navigation_cab_action_unarchive);
		assertFalse(stored("Bank").isPinned());

		pick(a, "All entries");
		act(select(a, 0), R.id.id_menu_navigation_cab_action_add_to_watch);
		assertTrue(stored("Bank").isSelected());
		// The change reaches the watch (sent in the background): its database holds the entry.
		WearDatabase watch = new WearDatabase();
		for (int i = 0; i < 100 && watch.wearModels.isEmpty(); i++) {
			Thread.sleep(50);
			List<PutRequest> sent = WearClientFactory.getDataClient(a).getPutRequests();
			byte[] db = sent.get(sent.size() - 1).getAssetData("database_asset");
			watch = db == null ? watch : WearUtils.decodeDatabase(db, null);
		}
		assertEquals("Bank", watch.wearModels.get(0).title);
		// Trash and restore change only the trash flag: the entry stays on the watch.
		act(select(a, 0), R.id.id_menu_navigation_cab_action_delete);
		// Both flags are held at once: trashing does not clear the watch flag.
		assertTrue(stored("Bank").isSelected() && stored("Bank").isBookmarked());
		pick(a, "Trash");
		act(select(a, 0), R.id.id_menu_navigation_cab_action_restore);
		pick(a, "All entries");
		assertTrue(stored("Bank").isSelected() && !stored("Bank").isBookmarked());
		act(select(a, 0), R.id.id_menu_navigation_cab_action_remove_from_watch);
		assertFalse(stored("Bank").isSelected());

		// Row 1 is Mail. The labels dialog lists Work as item 0, and the positive button saves the
		// choice.
		act(select(a, 1), R.id.id_menu_navigation_cab_action_set_labels);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog.getListView()).performItemClick(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList(new SerializedItem("Work")), stored("Mail").getGroups());
		// Drawer index 3 is the first label, after All entries, Archive and Trash.
		assertEquals("Work (1)", drawerTitles(a).get(3));

		act(select(a, 1), R.id.id_menu_navigation_cab_action_delete);
		assertTrue(stored("Mail").isBookmarked());
		pick(a, "Trash");
		act(select(a, 0), R.id.id_menu_navigation_cab_action_restore);
		assertFalse(stored("Mail").isBookmarked());

		pick(a, "All entries");
		// CSV export starts a chooser that wraps a send intent carrying the file as its stream.
		act(select(a, 0), R.id.id_menu_navigation_cab_action_export_to_csv);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/csv", share.getType());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		// PDF export starts PdfPrintService and leaves a non-empty MyPasswords.pdf in the
		// shareable cache; @Config installs ShadowPdfDocument for this test.
		act(select(a, 0), R.id.id_menu_navigation_cab_action_export_to_pdf);
		List<Intent> services = shadowOf(a).getAllStartedServices();
		assertEquals(PdfPrintService.class.getName(), services.get(services.size() - 1).getComponent().getClassName());
		assertTrue(new File(FileUtils.getShareableCacheDir(a), "MyPasswords.pdf").length() > 0);

	}

	@Test
	public void changesMadeElsewhereReachTheList() {
		storeLabel("Work");
		store("Bank", "me", 0, "Work");
		NavigationActivity a = open();

		// Subtitle setting 2 puts the entry's label in the account field.
		setPreference("appearance_list_subtitles", "2");
		UiHelper.broadcastAction(a, "com.er.mo.apps.mypasswords.EXTRA_TEVF9TVUJUSVRMRVVVBEQVR");
		idle();
		assertEquals("Work", text(a, 0, R.id.id_textview_activity_list_view_row_account).toString());

		// The label screen renames a label.
		ArrayList<Contact> entries = PasswordStore.getInstance().loadEntries(host, false, false, false);
		SerializedItem work = PasswordStore.getInstance().loadGroups(host, true).get(0);
		// Renames Work to Job on every entry, as the label screen would. No broadcast is sent
		// here, so the open list and the drawer update from the store call alone.
		PasswordStore.getInstance().replaceGroupLink(host, entries, new SerializedItem("Job"), work);
		idle();
		assertEquals("Job", text(a, 0, R.id.id_textview_activity_list_view_row_account).toString());
		assertEquals("Job (1)", drawerTitles(a).get(3));
	}

	@Test
	public void notificationTapOpensTheListOrTheLogin() {
		// With a session token set, the tap forwards to the list, and the activity closes itself.
		NotificationActivity tap = Robolectric.setupActivity(NotificationActivity.class);
		assertEquals(NavigationActivity.class.getName(), shadowOf(tap).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tap.isFinishing());

		// Without a token, it forwards to the login screen instead.
		App.getInstance().setSessionToken(null);
		tap = Robolectric.setupActivity(NotificationActivity.class);
		assertEquals(LoginActivity.class.getName(), shadowOf(tap).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tap.isFinishing());
	}

	@Test
	public void imageScreenShowsTheAttachedPicture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 PNG, built with the JVM's ImageIO, becomes the entry's only attachment.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		ArrayList files = new ArrayList();
		files.add(new BlobRecord(png.toByteArray(), false));
		Contact card = new Contact.Builder().displayName("Card").subItems(files).build();
		card.encode(App.getInstance().newWriteCipher());
		PasswordStore.getInstance().saveEntry(host, card);

		// The entry as the list holds it: decoded, without its attachments.
		Intent intent = new Intent(host, ViewImageActivity.class).putExtra("com.er.mo.apps.mypasswords.EXTRA_TUERU", stored("Card"));
		ViewImageActivity screen = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.id_imageview_activity_view_image)).getDrawable()).getBitmap();
		// The bitmap keeps the picture's size, which shows the screen loaded the stored
		// attachment.
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());
	}
}
