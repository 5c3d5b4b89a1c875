/*
 * Hosts AppearanceSettingsFragment under the appearance title through SettingsHost. The activity
 * class is set before super.onCreate, and the fragment is added only on a first start, not again
 * after a recreation.
 */
package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;

import app.common.BaseActivity;
import app.settings.AppearanceSettingsFragment;

import com.er.mo.apps.mypasswords.R;

/**
 * Hosts the appearance settings. A new theme recreates the screens through BaseActivity, and the
 * fragment broadcasts the changes of sorting, subtitles and the notification.
 */
public class AppearanceSettings extends SettingsHost {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(AppearanceSettings.class);

		super.onCreate(savedInstanceState);

		showFragment(savedInstanceState, R.string.settings_title_appearance, new AppearanceSettingsFragment());
	}
}
