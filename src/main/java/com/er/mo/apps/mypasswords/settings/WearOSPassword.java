/*
 * Screen that sets the watch password. submitPassword checks the two fields with ChangePassword's
 * rules. It then stores the password's hash and the password encrypted by the session's write
 * cipher, and turns the watch password on. The static getPassword reads the password back with the
 * session's read cipher for the database sent to the watch.
 */
package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;
import android.view.View;

import app.backup.AppPreferences;
import app.common.BaseActivity;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.shared.WearUtils;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Sets the watch password. Its hash (wear_sss) goes to the watch with the preferences, and the
 * password itself is kept encrypted under the master password (wear_ccc) to encrypt the database
 * sent to the watch.
 */
public class WearOSPassword extends BaseActivity implements View.OnClickListener {

	/** The salt wear_ccc is encrypted with. */
	public static final int SALT = 0;

	private TextInputEditText passwordField;
	private TextInputEditText confirmField;

	/**
	 * The watch password, or null when the watch password is off or none was saved. Needs the
	 * session's master password.
	 */
	public static String getPassword(BaseActivity activity) {

		AppPreferences preferences = new AppPreferences(activity);
		if (!preferences.isWearOsPasswordEnabled()) {
			// Null is also what WearUtils.encodeDatabase takes to mean no encryption.
			return null;
		}
		// Encoded with a write cipher and SALT here and in ChangePassword, so it decodes only
		// under the current master password in the session.
		return App.getInstance().newReadCipher().decode(preferences.getWearCcc(), SALT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(WearOSPassword.class);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wear_os_password);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarTitleRes(R.string.pref_wear_title_password);

		this.passwordField = findViewById(R.id.activity_wear_os_password_1);
		this.confirmField = findViewById(R.id.activity_wear_os_password_2);
		findViewById(R.id.activity_wear_os_password_action_button).setOnClickListener(this);
	}

	/**
	 * The login's rules: both fields filled, at least 4 characters, and the same.
	 */
	private void submitPassword() {

		// Read before the checks, but stored only once checkNewPassword returns true.
		String password = passwordField.getText().toString();

		if (ChangePassword.checkNewPassword(passwordField, confirmField)) {
			// Stored in the form WearUtils.hashPassword gives, so an entered password can be
			// checked by hashing it the same way.
			settings.setWearSss(WearUtils.hashPassword(password));
			settings.setWearCcc(App.getInstance().newWriteCipher().encode(password, SALT));
			// Set last: WearOSSettings sends to the watch on this change, with the values above.
			settings.setWearOsPasswordEnabled(true);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		submitPassword();
	}
}
