/*
 * Hosts SecuritySettingsFragment under the security title. The activity class is set before
 * super.onCreate, then SettingsHost lays out the screen and adds the fragment unless one is being
 * restored.
 */
package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;

import app.settings.SecuritySettingsFragment;

import com.er.mo.apps.mypasswords.R;

/**
 * Hosts the security settings. The fragment opens ChangePassword, schedules the clipboard clear and
 * turns the fingerprint login on after a successful authentication.
 */
public class SecuritySettings extends SettingsHost {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(SecuritySettings.class);

		super.onCreate(savedInstanceState);

		showFragment(savedInstanceState, R.string.settings_title_security, new SecuritySettingsFragment());
	}
}
