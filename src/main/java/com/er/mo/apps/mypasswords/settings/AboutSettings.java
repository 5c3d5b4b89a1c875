/*
 * Opens the about screen: after BaseActivity's setup it hands AboutSettingsFragment to
 * SettingsHost.showFragment with the about title, which attaches it on a first start.
 */
package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;

import app.settings.AboutSettingsFragment;

import com.er.mo.apps.mypasswords.R;

/**
 * Hosts the about screen: contact, links, licences and the version.
 */
public class AboutSettings extends SettingsHost {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(AboutSettings.class);

		super.onCreate(savedInstanceState);

		showFragment(savedInstanceState, R.string.settings_title_about, new AboutSettingsFragment());
	}
}
