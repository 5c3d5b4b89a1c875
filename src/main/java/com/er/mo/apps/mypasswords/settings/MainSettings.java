/*
 * Top-level settings screen: it sets its activity class, runs BaseActivity's setup, then has
 * SettingsHost show MainSettingsFragment under the main title on a first start.
 */
package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;

import app.settings.MainSettingsFragment;

import com.er.mo.apps.mypasswords.R;

/**
 * The settings screen the entry list opens. It lists the categories, and
 * MainSettingsFragment opens each one.
 */
public class MainSettings extends SettingsHost {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(MainSettings.class);

		super.onCreate(savedInstanceState);

		showFragment(savedInstanceState, R.string.settings_title_main, new MainSettingsFragment());
	}
}
