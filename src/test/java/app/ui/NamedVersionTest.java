/*
 * Checks NamedVersion's Parcel round trip, equality and hashCode; the message
 * MissingFeatureException builds from a feature; and CancelableDialogFragment, which shows its
 * dialog, passes a cancel on to its listener and refuses a null dialog.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.apiclient.MissingFeatureException;

@RunWith(RobolectricTestRunner.class)
public class NamedVersionTest {

  private static NamedVersion roundTrip(NamedVersion value) {
    Parcel parcel = Parcel.obtain();
    value.writeToParcel(parcel, 0);
    // Rewinds to 0 so CREATOR reads from the start of what was written.
    parcel.setDataPosition(0);
    NamedVersion read = NamedVersion.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    return read;
  }

  @Test
  public void roundTripsThroughParcel() {
    NamedVersion wear = roundTrip(new NamedVersion("wearable", 5L));
    assertEquals(new NamedVersion("wearable", 5L), wear);
    assertEquals(5L, wear.getVersion());
    // a version of -1 goes out as the fallback
    NamedVersion fallback = roundTrip(new NamedVersion("tasks", 7, -1L));
    assertEquals(7L, fallback.getVersion());
    assertEquals(new NamedVersion("tasks", 7L).hashCode(), fallback.hashCode());
    // A null name survives the round trip, and equality still holds.
    NamedVersion unnamed = roundTrip(new NamedVersion(null, 2L));
    assertNull(unnamed.getName());
    assertEquals(new NamedVersion(null, 2L), unnamed);
    // Equality depends on both name and version: a change in either one breaks it.
    assertNotEquals(new NamedVersion("tasks", 8L), fallback);
    assertNotEquals(new NamedVersion(null, 7L), fallback);
  }

  @Test
  public void missingFeatureMessageNamesTheFeature() {
    NamedVersion feature = new NamedVersion("wearable", 3L);
    // The message is "Missing " plus the feature's toString; a null feature gives "Missing null"
    // through string concatenation.
    assertEquals("Missing " + feature, new MissingFeatureException(feature).getMessage());
    assertTrue(feature.toString().contains("wearable"));
    assertEquals("Missing null", new MissingFeatureException(null).getMessage());
  }

  @Test
  public void dialogFragmentShowsDialogAndPassesCancelOn() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("update").create();
    List<DialogInterface> cancelled = new ArrayList<>();
    CancelableDialogFragment fragment = CancelableDialogFragment.newInstance(dialog, cancelled::add);

    // Uses the platform FragmentManager. The pending transactions are run and the main looper
    // idled so the dialog is showing before the assertion.
    fragment.show(activity.getFragmentManager(), "error");
    activity.getFragmentManager().executePendingTransactions();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(dialog.isShowing());

    // Cancelling the dialog reaches the listener exactly once and leaves the dialog hidden.
    dialog.cancel();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, cancelled.size());
    assertFalse(dialog.isShowing());
    try {
      // A null dialog is refused with a NullPointerException that carries this message.
      CancelableDialogFragment.newInstance(null, null);
      throw new AssertionError("null dialog accepted");
    } catch (NullPointerException expected) {
      assertEquals("Cannot display null dialog", expected.getMessage());
    }
  }
}
