/*
 * Shows a modal dialog with one single-line, word-capitalised text field and an OK button.
 * Clicking OK passes the trimmed text to the callback only when it is not blank. Closing the
 * dialog any other way never calls the callback.
 */
package com.er.mo.apps.mypasswords;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

public class TextInputDialog {

    private final Context context;

    public TextInputDialog(Context context) {
        this.context = context;
    }

    public interface Callback {
        void onTextEntered(String text);
    }

    public void showTextInputDialog(String title,
                                    String initialValue,
                                    String hint,
                                    Callback callback) {
        final TextInputEditText inputEditText = new TextInputEditText(context);
        // Autofill opt-out exists only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            inputEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        if (initialValue != null) {
            inputEditText.setText(initialValue);
        }
        if (hint != null) {
            inputEditText.setHint(hint);
        }
        inputEditText.setMaxLines(1);
        inputEditText.setTextSize(16f);
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        inputEditText.requestFocus();

        FrameLayout container = new FrameLayout(context);
        // Converts 24 dp to pixels with the system display density, for padding on every side of
        // the field.
        int padding = (int) (24 * Resources.getSystem().getDisplayMetrics().density);
        container.setPadding(padding, padding, padding, padding);
        container.addView(inputEditText);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(container);
        builder.setPositiveButton(context.getString(R.string.dialog_button_ok), (dialog, which) -> {
            String newValue = inputEditText.getText().toString().trim();
            // Blank input closes the dialog without calling the callback.
            if (!TextUtils.isEmpty(newValue.trim())) {
                callback.onTextEntered(newValue);
            }
        });

        Dialog dialog = builder.show();
        // Touches outside no longer dismiss the dialog. The back key still can, because the
        // builder's default is cancelable.
        dialog.setCanceledOnTouchOutside(false);
    }
}
