/*
 * Static helpers that build and show AlertDialogs whose texts come from string resources. Each
 * dialog offers a positive action with cancel, or a list of choices. Every dialog is set so that a
 * touch outside it does not dismiss it, leaving the buttons or Back as the ways to close it. Only
 * the message helpers switch to the UI thread; the others create and show the dialog on the
 * calling thread, so they must be called from the UI thread.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.er.mo.apps.mypasswords.R;

public abstract class DialogHelper {

  public static void showMessage(final Activity activity, int messageRes) {
    // Resolves the resource on the caller's thread, then leaves building the dialog to the UI
    // thread.
    showMessageOnUiThread(activity, activity.getString(messageRes));
  }

  public static void showMessageOnUiThread(final Activity activity, final String message) {
    // runOnUiThread makes this helper usable from background work; if the caller is already on the
    // UI thread, the block runs at once.
    activity.runOnUiThread(() -> {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(message);
      // A null listener still lets the OK button dismiss the dialog, since an AlertDialog closes
      // on any button press.
      builder.setPositiveButton(
              activity.getString(R.string.dialog_button_ok),
              null
      );
      final Dialog dialog = builder.create();
      // With outside-touch cancel disabled, the user must press OK or Back to close the message.
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
    });
  }

  public static void showContinueCancelDialog(
          Context context,
          int titleResId,
          int messageResId,
          DialogInterface.OnClickListener continueListener,
          DialogInterface.OnClickListener cancelListener
  ) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(context.getString(titleResId));
    builder.setMessage(context.getString(messageResId));
    // Listeners are passed straight through; either may be null, in which case the button only
    // closes the dialog.
    builder.setPositiveButton(
            context.getString(R.string.dialog_button_continue),
            continueListener
    );
    builder.setNegativeButton(
            context.getString(R.string.dialog_button_cancel),
            cancelListener
    );
    final Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  public static void showDeleteDialog(
          Context context,
          int messageResId,
          DialogInterface.OnClickListener deleteListener,
          DialogInterface.OnClickListener cancelListener
  ) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(context.getString(messageResId));
    builder.setPositiveButton(
            context.getString(R.string.dialog_button_delete),
            deleteListener
    );
    builder.setNegativeButton(
            context.getString(R.string.dialog_button_cancel),
            cancelListener
    );
    final Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  public static void showDiscardDialog(
          Context context,
          int messageResId,
          DialogInterface.OnClickListener discardListener,
          DialogInterface.OnClickListener cancelListener
  ) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(context.getString(messageResId));
    builder.setPositiveButton(
            context.getString(R.string.dialog_button_discard),
            discardListener
    );
    builder.setNegativeButton(
            context.getString(R.string.dialog_button_cancel),
            cancelListener
    );
    final Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  public static void showMultiChoiceDialog(
          Context context,
          int titleResId,
          CharSequence[] items,
          boolean[] checkedItems,
          DialogInterface.OnClickListener positiveListener,
          DialogInterface.OnClickListener negativeListener,
          DialogInterface.OnMultiChoiceClickListener clickListener
  ) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(context.getString(titleResId));
    builder.setPositiveButton(
            context.getString(R.string.dialog_button_ok),
            positiveListener
    );
    builder.setNegativeButton(
            context.getString(R.string.dialog_button_cancel),
            negativeListener
    );
    // checkedItems gives the starting state of each entry in items and must be the same length;
    // clickListener is called on each toggle.
    builder.setMultiChoiceItems(
            items,
            checkedItems,
            clickListener
    );
    final Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  public static void showRatingDialog(
          Context context,
          DialogInterface.OnClickListener rateClickListener,
          DialogInterface.OnClickListener remindClickListener,
          DialogInterface.OnClickListener dismissClickListener,
          DialogInterface.OnCancelListener cancelListener
  ) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(context.getString(R.string.dialog_title_rating));
    builder.setMessage(context.getString(R.string.dialog_msg_rating));
    builder.setPositiveButton(
            context.getString(R.string.dialog_button_rate),
            rateClickListener
    );
    builder.setNegativeButton(
            context.getString(R.string.dialog_button_later),
            remindClickListener
    );
    // Three outcomes are offered: rate, remind later and never. cancelListener covers closing with
    // Back, which none of the button listeners see.
    builder.setNeutralButton(
            context.getString(R.string.dialog_button_never),
            dismissClickListener
    );
    builder.setOnCancelListener(cancelListener);
    final Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  public static void showRemoveDialog(
          Context context,
          int msgResId,
          DialogInterface.OnClickListener removeListener,
          DialogInterface.OnClickListener cancelListener
  ) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(context.getString(msgResId));
    builder.setPositiveButton(
            context.getString(R.string.dialog_button_remove),
            removeListener
    );
    builder.setNegativeButton(
            context.getString(R.string.dialog_button_cancel),
            cancelListener
    );
    final Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  public static void showListDialog(
          Context context,
          int titleResId,
          String[] items,
          DialogInterface.OnClickListener listener
  ) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(context.getString(titleResId));
    // Choosing an entry calls listener with its index in items and closes the dialog.
    builder.setItems(items, listener);
    final Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  public static void showListDialogWithoutTitle(
          Context context,
          String[] items,
          DialogInterface.OnClickListener listener
  ) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    // Same as showListDialog but without a title row.
    builder.setItems(items, listener);
    final Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }
}
