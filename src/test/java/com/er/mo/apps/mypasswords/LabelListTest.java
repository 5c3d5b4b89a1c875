/*
 * Drives the label screen through its rows. Labels are added from the header row and renamed or
 * deleted from the dialog that a long press opens, and the rows and the stored labels are checked
 * after each step. Each test gets a freshly opened screen from the @Before method, with background
 * tasks run inline. The helpers lay the list out after every main-looper idle, so view holders
 * exist for each position read. Storage is read back through PasswordStore to show that the
 * changes were saved and not only displayed.
 */
package com.er.mo.apps.mypasswords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.PasswordStore;
import app.backup.StoreFixture;
import app.model.Contact;
import app.model.SerializedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** The label list's rows follow add, rename and delete, through DialogHelper and TextInputDialog. */
@RunWith(RobolectricTestRunner.class)
public class LabelListTest {

	private LabelActivity activity;
	/**
	 * Reassigned whenever openLabelList runs; idle lays out whichever list is current at that
	 * moment.
	 */
	private RecyclerView list;

	@Before
	public void openLabelList() {
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		App.getInstance().setSessionToken("secret");
		activity = Robolectric.setupActivity(LabelActivity.class);
		idle();
		list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		if (list != null) {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 1600);
		}
	}

	private void addLabel(String name) {
		idle();
		View header = list.findViewHolderForAdapterPosition(0).itemView;
		((EditText) header.findViewById(R.id.fragment_label_row_header_add_new_label_edit_text)).setText(name);
		header.findViewById(R.id.fragment_label_row_header_save_new_label_image).performClick();
		idle();
	}

	private String rowText(int position) {
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		return ((TextView) row.findViewById(R.id.fragment_label_row_item_label_name)).getText().toString();
	}

	/**
	 * Long-presses the row and taps the given item of the dialog it opens; these tests use item 0
	 * to rename and item 1 to delete.
	 */
	private void chooseFromRowMenu(int position, int item) {
		list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, item, item);
		idle();
	}

	/**
	 * Depth-first search that returns the first EditText under the view, or null; it reaches the
	 * rename dialog's input without relying on its layout.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) return (EditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	private static ArrayList<String> storedLabels(LabelActivity activity) {
		ArrayList<String> names = new ArrayList<>();
		// Collects the label names as PasswordStore returns them, so the checks read storage
		// rather than the rows.
		for (SerializedItem item : PasswordStore.getInstance().loadGroups(activity, true)) names.add(item.getText());
		return names;
	}

	@Test
	public void renameAndDeleteUpdateTheRowsAndTheStore() {
		// A regular, an archived and a trashed entry carry the label; the screen loads all three.
		StoreFixture.save(activity, "Mailbox", "Work");
		Contact archived = StoreFixture.save(activity, "Bank", "Work");
		archived.setPinned(true);
		Contact trashed = StoreFixture.save(activity, "Old", "Work");
		trashed.setMarked(true);
		// save returned these entries before their flags were changed, so this call writes the new
		// flags to the store.
		PasswordStore.getInstance().updateFieldForEntries(activity, StoreFixture.list(archived, trashed));
		// Reopens the screen so it loads after the flagged entries exist. The idle here still
		// measures the old list; the new list is laid out by the idle inside addLabel.
		openLabelList();
		addLabel("Work");
		addLabel("Home");
		// The header plus Home at row 1 and Work at row 2.
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("Home", rowText(1));

		chooseFromRowMenu(2, 0);
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = findEditText(rename.getWindow().getDecorView());
		assertEquals("Work", input.getText().toString());
		// The surrounding spaces are trimmed, so the row and the store show Office.
		input.setText("  Office ");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Office", rowText(2));
		// Two labels, not three: the rename replaced Work rather than adding Office.
		assertEquals(2, storedLabels(activity).size());
		assertEquals(true, storedLabels(activity).contains("Office"));
		// Every entry, the archived and trashed ones included, now carries Office as its first
		// label.
		for (Contact entry : StoreFixture.all(activity)) {
			assertEquals(entry.getDisplayName(), "Office", ((SerializedItem) entry.getGroups().get(0)).getText());
		}

		// Row 1 is Home; item 1 opens a confirmation whose positive button deletes it.
		chooseFromRowMenu(1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("Office", rowText(1));
		assertEquals("[Office]", storedLabels(activity).toString());
	}

	@Test
	public void renameToAnExistingNameAndAFourthLabelWithoutProAreRefused() {
		addLabel("A");
		addLabel("B");
		addLabel("C");
		addLabel("D");
		// The header plus three labels: the fourth add, D, was refused without the paid version.
		assertEquals(4, list.getAdapter().getItemCount());

		// Row 1 holds C, the last label accepted. Renaming it to A, an existing name, leaves both
		// the row and the three stored labels unchanged.
		chooseFromRowMenu(1, 0);
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		findEditText(rename.getWindow().getDecorView()).setText("A");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("C", rowText(1));
		assertEquals(3, storedLabels(activity).size());
	}
}
