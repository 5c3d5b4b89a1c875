/*
 * Changes the master password from a three-field form. A click runs submitPassword, which checks
 * the current password against PasswordVault and the new pair with checkNewPassword.
 * changePassword then has PasswordStore re-encrypt everything from an old-password cipher to a
 * new-password one, re-encrypts the stored watch password, stores the new password in the vault
 * and replaces App's session token. checkNewPassword is static and package-visible so that
 * WearOSPassword applies the same rules.
 */
package com.er.mo.apps.mypasswords.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.backup.PasswordStore;
import app.common.BaseActivity;
import app.common.PasswordStrengthWatcher;
import app.common.PasswordVault;
import app.crypto.Cipher2;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;

import com.google.android.material.textfield.TextInputEditText;

import javax.crypto.Cipher;

/**
 * Changes the master password: every entry and label is encrypted again under the new one.
 */
public class ChangePassword extends BaseActivity implements View.OnClickListener {

	private TextInputEditText currentField;
	private TextInputEditText passwordField;
	private TextInputEditText confirmField;
	/**
	 * Checks the typed current password and stores the new one after a successful change.
	 */
	private PasswordVault passwordVault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(ChangePassword.class);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_password);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarTitleRes(R.string.dialog_title_change_master_password);

		this.passwordVault = new PasswordVault(this);
		this.currentField = findViewById(R.id.activity_change_password_current);
		this.passwordField = findViewById(R.id.activity_change_password_new);
		this.confirmField = findViewById(R.id.activity_change_password_confirm);

		// The strength of the new password is shown as in the login's setup.
		new PasswordStrengthWatcher(this).attach(passwordField, findViewById(R.id.password_strength_hint_text_view));

		findViewById(R.id.activity_change_password_action_button).setOnClickListener(this);
	}

	/**
	 * The new password gets the login's checks. The current one must be the stored one.
	 */
	private void submitPassword() {

		String current = currentField.getText().toString();
		String password = passwordField.getText().toString();

		if (UiHelper.isNullOrEmpty(current)) {
			currentField.setError(getString(R.string.required));
			currentField.requestFocus();
		} else if (!passwordVault.verify(current)) {
			currentField.setError(getString(R.string.password_not_correct));
			currentField.requestFocus();
		} else if (checkNewPassword(passwordField, confirmField)) {
			changePassword(current, password);
		}
	}

	/**
	 * The login's rules for a new password and its confirmation: both filled, at least 4
	 * characters, and the same. The first field that breaks one shows its error.
	 */
	static boolean checkNewPassword(EditText passwordField, EditText confirmField) {

		String password = passwordField.getText().toString();
		String confirm = confirmField.getText().toString();
		Context context = passwordField.getContext();

		if (UiHelper.isNullOrEmpty(password)) {
			passwordField.setError(context.getString(R.string.required));
			passwordField.requestFocus();
		} else if (password.length() < 4) {
			passwordField.setError(context.getString(R.string.password_is_too_short));
			passwordField.requestFocus();
		} else if (UiHelper.isNullOrEmpty(confirm)) {
			confirmField.setError(context.getString(R.string.required));
			confirmField.requestFocus();
		} else if (confirm.length() < 4) {
			confirmField.setError(context.getString(R.string.password_is_too_short));
			confirmField.requestFocus();
		} else if (!password.equals(confirm)) {
			confirmField.setError(context.getString(R.string.passwords_not_matching));
			confirmField.requestFocus();
		} else {
			return true;
		}
		// Reached by every branch that set an error.
		return false;
	}

	/**
	 * Stored values are read by a mode 2 cipher and written by a mode 1 one, as App makes them.
	 * On a failure reencryptAll has shown a toast, and the old password stays.
	 */
	private void changePassword(String current, String password) {

		Cipher2 decodeCipher = new Cipher2(Cipher.DECRYPT_MODE, current);
		Cipher2 encodeCipher = new Cipher2(Cipher.ENCRYPT_MODE, password);

		// The settings, the vault and the session token change only after a true result, so they
		// stay in step with the stored data.
		if (PasswordStore.getInstance().reencryptAll(this, decodeCipher, encodeCipher)) {
			// The watch password is kept under the master password too.
			String watchPassword = settings.getWearCcc();
			if (watchPassword != null) {
				// Decoded with the old password and encoded with the new one under the same SALT
				// WearOSPassword uses, so getPassword can still read it under the new session.
				settings.setWearCcc(encodeCipher.encode(decodeCipher.decode(watchPassword, WearOSPassword.SALT), WearOSPassword.SALT));
			}
			// The encrypted copy is kept only while the fingerprint login needs it.
			passwordVault.store(password, settings.isSecurityFingerprint());
			// Later reads through App's ciphers, such as WearOSPassword.getPassword, need the new
			// password in the session.
			App.getInstance().setSessionToken(password);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		submitPassword();
	}
}
