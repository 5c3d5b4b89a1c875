package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;

import app.common.BaseActivity;
import app.settings.SecuritySettingsFragment;

import com.er.mo.apps.mypasswords.R;

/**
 * Hosts the security settings. The fragment opens ChangePassword, schedules the clipboard clear and
 * turns the fingerprint login on after a successful authentication.
 */
public class SecuritySettings extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(SecuritySettings.class);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarTitleRes(R.string.settings_title_security);

		// After a recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new SecuritySettingsFragment()).commit();
		}
	}
}
