/*
 * Robolectric test of the label screen. It adds a label through the header row of one screen, then
 * opens a second screen and checks that the list rebuilt from storage shows the header followed by
 * that label. Background tasks run inline, and a session token is set before either screen opens.
 */
package com.er.mo.apps.mypasswords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {

	/**
	 * Returns the RecyclerView that the screen puts first in its container, measured and laid out
	 * at 480 by 800 pixels. Without this layout pass the list binds no view holders, and
	 * findViewHolderForAdapterPosition returns null.
	 */
	private static RecyclerView openLabelList() {
		LabelActivity activity = Robolectric.setupActivity(LabelActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void opensWithHeaderAndTheStoredLabels() {
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		App.getInstance().setSessionToken("secret");

		// A label added through the header is stored, so the next label screen lists it.
		RecyclerView first = openLabelList();
		((EditText) first.findViewById(R.id.fragment_label_row_header_add_new_label_edit_text)).setText("Work");
		first.findViewById(R.id.fragment_label_row_header_save_new_label_image).performClick();

		RecyclerView list = openLabelList();
		// There are two items: position 0 is the header and position 1 is the one stored label.
		assertEquals(2, list.getAdapter().getItemCount());
		View header = list.findViewHolderForAdapterPosition(0).itemView;
		// The new screen's header starts empty; the text typed on the first screen is not carried
		// over.
		assertEquals("", ((EditText) header.findViewById(R.id.fragment_label_row_header_add_new_label_edit_text)).getText().toString());
		View row = list.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("Work", ((TextView) row.findViewById(R.id.fragment_label_row_item_label_name)).getText().toString());
	}
}
