package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;

import app.common.BaseActivity;
import app.settings.AboutSettingsFragment;

import com.er.mo.apps.mypasswords.R;

/**
 * Hosts the about screen: contact, links, licences and the version.
 */
public class AboutSettings extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(AboutSettings.class);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarTitleRes(R.string.settings_title_about);

		// After a recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new AboutSettingsFragment()).commit();
		}
	}
}
