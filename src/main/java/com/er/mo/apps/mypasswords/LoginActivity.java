/*
 * Handles both first-time setup and login for the password vault. onResume builds a PasswordVault:
 * with no stored secret it shows the setup layout with a confirm field. Otherwise it may start
 * checking the password on each keystroke and may start biometric login. Every successful path
 * ends in completeLogin, which stores the password as the App session token and opens
 * NavigationActivity. Wrong passwords count down a self-destruct budget taken from settings, and
 * reaching zero wipes the vault, the settings and two databases.
 */
package com.er.mo.apps.mypasswords;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.BaseActivity;
import app.common.DialogHelper;
import app.common.PasswordStrengthWatcher;
import app.common.PasswordVault;

import biometric.BiometricAuth;
import biometric.BiometricCallback;

import com.google.android.material.textfield.TextInputEditText;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, BiometricCallback {

	private MenuItem keyboardItem;
	private TextInputEditText passwordField;
	private TextInputEditText confirmField;
	private PasswordStrengthWatcher strengthWatcher;
	private PasswordVault passwordVault;

	/**
	 * Remaining wrong tries before self-destruct. A value of 0 disables the countdown, because
	 * submitPassword only decrements positive values.
	 */
	private int failedAttempts;
	/**
	 * Prevents another TextWatcher from being added on each onResume.
	 */
	private boolean liveCheckStarted;

	public LoginActivity() {

		failedAttempts = 0;
		passwordField = null;
		confirmField = null;
		strengthWatcher = null;
		passwordVault = null;
		keyboardItem = null;
	}

	private void submitPassword() {

		String password = passwordField.getText().toString();
		// confirmField is non-null only after showSetupLayout, so its presence marks setup mode.
		String confirm = confirmField != null ?
				confirmField.getText().toString() : null;

		if (UiHelper.isNullOrEmpty(password)) {
			passwordField.setError(getString(R.string.required));
			passwordField.requestFocus();
		} else if (password.length() < 4) {
			passwordField.setError(getString(R.string.password_is_too_short));
			passwordField.requestFocus();
		} else if (confirmField != null) {

			if (UiHelper.isNullOrEmpty(confirm)) {
				confirmField.setError(getString(R.string.required));
				confirmField.requestFocus();

			} else if (confirm.length() < 4) {
				confirmField.setError(getString(R.string.password_is_too_short));
				confirmField.requestFocus();

			} else if (!password.equals(confirm)) {
				confirmField.setError(getString(R.string.passwords_not_matching));
				confirmField.requestFocus();
			} else {
				// Setup stores the new password and then logs in with it directly, without calling
				// verify.
				passwordVault.store(password, false);
				completeLogin(password);
			}

		} else if (passwordVault.verify(password)){

			completeLogin(password);

		} else {

			// Example: a setting of 3 goes 3 to 2, then 2 to 1. The third wrong password brings it
			// to 0 and wipes the data instead of showing the error.
			if (failedAttempts > 0 && --failedAttempts == 0) {
				selfDestruct();
				return;
			}
			clearFields();
			passwordField.setError(getString(R.string.password_not_correct));
			passwordField.requestFocus();
		}
	}

	private void selfDestruct() {

		passwordField.setError(null);
		passwordField.setText("");
		passwordVault.clear();
		settings.clear();
		// Deletes two database files by name; the vault and settings were cleared just above.
		getDatabasePath("maessostrdsworagessafe").delete();
		getDatabasePath("tsttvooieryskcndcisafe").delete();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.dialog_title_self_destruct));
		builder.setMessage(getString(R.string.dialog_msg_app_data_erased));
		builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityManager manager = (ActivityManager) LoginActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
				// Erases all of the app's user data, and the system stops the app as part of this
				// call.
				manager.clearApplicationUserData();
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				LoginActivity.this.finish();
			}
		});

		// The dialog cannot be cancelled, so it closes only through its button.
		builder.setCancelable(false);
		builder.create().show();
	}

	private void clearFields() {

		passwordField.setText("");

		if (confirmField != null) {
			confirmField.setText("");
		}
	}

	private void completeLogin(String password) {

		// Save the password to the session cache
		App.getInstance().setSessionToken(password);

		// Start navigation activity
		Intent intent = new Intent(this, NavigationActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing NavigationActivity in the task instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

		// Close this activity
		finish();
	}

	/**
	 * Launches the biometric authentication when it is enabled in the settings and available on the device.
	 */
	private void startBiometric() {

		if (settings.isSecurityFingerprint() && BiometricAuth.isAvailable(this)) {
			configureSoftInput();
			new BiometricAuth(this, LoginActivity.this).authenticate();
		}
	}

	/**
	 * Check the entered password every time a key is pressed and the entered password
	 * has the minimum length accepted by the application. The watcher is added once, however
	 * often the screen resumes.
	 */
	private void startLiveCheck() {

		if (settings.isSecurityFastEnter() && !liveCheckStarted) {
			liveCheckStarted = true;

			passwordField.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable editable) {
				}

				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

					final String typed = charSequence.toString();

					// Example: typing a fourth character triggers the first check, and each
					// further change checks again.
					if (typed.length() >= 4) {

						// Verification is posted to the main handler, so it runs after the current
						// text-change callback returns. A match logs in without pressing the
						// button.
						new Handler().post(new Runnable() {

							public void run() {
								if (passwordVault.verify(typed)) {
									completeLogin(typed);
								}
							}
						});
					}
				}
			});
		}
	}

	private void showSetupLayout() {

		findViewById(R.id.activity_login_welcome_msg).setVisibility(View.VISIBLE);
		findViewById(R.id.activity_login_nested_view_2).setVisibility(View.VISIBLE);
		findViewById(R.id.activity_login_password_strength_hint_2).setVisibility(View.INVISIBLE);
		confirmField = findViewById(R.id.activity_login_password_2);
		confirmField.setOnEditorActionListener(this);

		FrameLayout fl = findViewById(R.id.activity_login_password_strength_hint_1);
		fl.setVisibility(View.VISIBLE);
		strengthWatcher.attach(passwordField, fl.findViewById(R.id.password_strength_hint_text_view));

		Button loginButton = findViewById(R.id.activity_login_action_button);
		loginButton.setText(R.string.menu_save);

	}

	/**
	 * {@link BiometricCallback} implementation. Logs in with the stored secret after a successful
	 * biometric authentication.
	 */
	@Override
	public void onSuccess() {

		final String token = passwordVault.getSecret();

		// With no secret available, fingerprint login is switched off and an error is shown,
		// unless the activity is already finishing.
		if (token == null) {

			settings.setSecurityFingerprint(false);
			if (!isFinishing()) {
				DialogHelper.showMessage(this, R.string.dialog_msg_biometric_keystore_error);
			}

		} else {

			new Handler().post(new Runnable() {

				public void run() {
					completeLogin(token);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();

		if (id == R.id.activity_login_action_button) {
			submitPassword();

		} else if (id == R.id.activity_login_faq_button) {

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vault-help.example/faq"));
				startActivity(intent);

			} catch (Exception e) {
				UiHelper.showToast(this, R.string.toast_no_browser);
			}

		} else if (id == R.id.activity_login_show_password) {
			UiHelper.toggleVisiblePassword(passwordField);

			if (confirmField != null) {
				UiHelper.toggleVisiblePassword(confirmField);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(LoginActivity.class);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		// If the Application object was never set, the activity recreates itself and the process
		// exits at once, so nothing below runs.
		if (App.getInstance() == null) {
			recreate(); // Re-create activity
			Runtime.getRuntime().exit(0); // Stop application
			return;
		}

		this.strengthWatcher = new PasswordStrengthWatcher(this);
		// Read once per creation, so the countdown restarts whenever the activity is recreated.
		this.failedAttempts = settings.getSecuritySelfDestruct();
		this.passwordField = findViewById(R.id.activity_login_password_1);

		findViewById(R.id.activity_login_faq_button).setOnClickListener(this);
		findViewById(R.id.activity_login_action_button).setOnClickListener(this);
		findViewById(R.id.activity_login_show_password).setOnClickListener(this);

		recordInstallTime();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.menu_login, menu);

		this.keyboardItem = menu.findItem(R.id.id_menu_login_action_keyboard);
		// The last argument is false here, while the menu item tap passes true.
		UiHelper.toggleKeyboardType(settings, passwordField, confirmField, null, this.keyboardItem, false);

		return true;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the Done action submits; other IME actions return false so their default handling
		// applies.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			submitPassword();
			return true;
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.id_menu_login_action_keyboard) {

			UiHelper.toggleKeyboardType(settings, passwordField, confirmField
					, null, this.keyboardItem, true);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// A new vault is built on every resume, so the choice between setup and login is made
		// afresh each time.
		this.passwordVault = new PasswordVault(this);

		if (!this.passwordVault.hasSecret()) {
			showSetupLayout();
		} else {
			startLiveCheck();
			// Biometric login starts here only when no rating prompt was shown. Otherwise
			// authListener starts it once the prompt is accepted.
			if (!UiHelper.maybeShowRatingPrompt(this, settings, authListener)) {
				startBiometric();
			}
		}

		// Both fields are emptied on every resume.
		clearFields();
	}

	private final UiHelper.ConfirmCallback authListener = new UiHelper.ConfirmCallback() {

		@Override
		public void onAccept() {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					startBiometric();
				}
			});
		}

		@Override
		public void onDismiss() {
			// Declining the prompt closes the login screen after a 100 ms delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 100L);
		}
	};
}
