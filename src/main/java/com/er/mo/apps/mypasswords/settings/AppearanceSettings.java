package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;

import app.common.BaseActivity;
import app.settings.AppearanceSettingsFragment;

import com.er.mo.apps.mypasswords.R;

/**
 * Hosts the appearance settings. A new theme recreates the screens through BaseActivity, and the
 * fragment broadcasts the changes of sorting, subtitles and the notification.
 */
public class AppearanceSettings extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(AppearanceSettings.class);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarTitleRes(R.string.settings_title_appearance);

		// After a recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new AppearanceSettingsFragment()).commit();
		}
	}
}
