package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;

import app.common.BaseActivity;
import app.settings.MainSettingsFragment;

import com.er.mo.apps.mypasswords.R;

/**
 * The settings screen the entry list opens. It lists the categories, and
 * MainSettingsFragment opens each one.
 */
public class MainSettings extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(MainSettings.class);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarTitleRes(R.string.settings_title_main);

		// After a recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainSettingsFragment()).commit();
		}
	}
}
