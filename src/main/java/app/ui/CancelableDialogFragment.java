/*
 * Shows a caller-supplied Dialog inside a DialogFragment and forwards cancellation to an optional
 * listener through the fragment's onCancel.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import com.google.android.gms.common.internal.Preconditions;

public class CancelableDialogFragment extends DialogFragment
{
  private Dialog dialog;
  private Dialog defaultDialog;
  private DialogInterface.OnCancelListener cancelListener;
  
  public static CancelableDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener listener)
  {
    CancelableDialogFragment fragment = new CancelableDialogFragment();
    Dialog safeDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
    // Clears the dialog's own cancel and dismiss listeners so those events are handled by the
    // fragment.
    safeDialog.setOnCancelListener(null);
    safeDialog.setOnDismissListener(null);
    fragment.dialog = safeDialog;
    if (listener != null)
      fragment.cancelListener = listener;
    return fragment;
  }
  
  @Override
  public void onCancel(DialogInterface dialog)
  {
    if (cancelListener != null)
      cancelListener.onCancel(dialog);
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // dialog is null when the fragment was not made by newInstance, for example when the framework
    // recreates it. A blank AlertDialog is then returned, and setShowsDialog(false) keeps it from
    // being shown.
    Dialog d = dialog;
    if (d == null)
    {
      setShowsDialog(false);
      if (defaultDialog == null)
        defaultDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getActivity())).create();
      d = defaultDialog;
    }
    return d;
  }
  
  @Override
  public void show(FragmentManager manager, String tag)
  {
    super.show(manager, tag);
  }
}
