/*
 * Checks the round letter icon that EntryListAdapter draws for each row. The drawable is painted
 * onto a bitmap canvas, and Robolectric's shadow canvas reports the text that was drawn. An
 * unchecked row shows the entry's initials on the entry's own colour; once the row is checked, the
 * same position shows a blank on grey.
 */
package com.er.mo.apps.mypasswords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.backup.AppPreferences;
import app.model.Contact;

import com.er.mo.apps.mypasswords.settings.AboutSettings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class LetterIconTest {

    private static ShapeDrawable icon(View row) {
        return (ShapeDrawable) ((ImageView) row.findViewById(R.id.id_imageview_activity_list_view_row_icon)).getDrawable();
    }

    /**
     * Sets the bounds to the intrinsic size before drawing so that the shape and its text fill the
     * bitmap; the shadow records each drawText call in order.
     */
    private static ShadowCanvas drawn(Drawable icon) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888));
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        icon.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void rowShowsTheInitialsOnTheEntryColourAndABlankGreyIconWhenChecked() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
        App.getInstance().setSessionToken("secret");
        // The settings activity serves only as a themed context for the adapter and its rows.
        AboutSettings activity = Robolectric.setupActivity(AboutSettings.class);
        EntryListAdapter adapter = new EntryListAdapter(activity, new AppPreferences(activity));
        adapter.addAll(Arrays.asList(new Contact.Builder().displayName("Ada Lovelace").name("ada").color(0xFF3F51B5).build()));
        FrameLayout parent = new FrameLayout(activity);

        // A null convertView makes the adapter inflate a fresh row, so each read sees the current
        // state. The initials AL come from the first letters of Ada and Lovelace.
        ShapeDrawable icon = icon(adapter.getView(0, null, parent));
        assertEquals("AL", drawn(icon).getDrawnTextEvent(0).text);
        assertEquals(0xFF3F51B5, icon.getPaint().getColor());

        adapter.setChecked(0, true);
        icon = icon(adapter.getView(0, null, parent));
        assertEquals(" ", drawn(icon).getDrawnTextEvent(0).text);
        assertEquals(0xFF616161, icon.getPaint().getColor());
    }
}
