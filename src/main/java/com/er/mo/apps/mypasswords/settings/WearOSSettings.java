/*
 * Settings screen for the watch. It hosts WearOSSettingsFragment through SettingsHost and sends to
 * the watch when the watch-password switch changes.
 */
package com.er.mo.apps.mypasswords.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.common.WearSyncSender;
import app.settings.WearOSSettingsFragment;

import com.er.mo.apps.mypasswords.R;

/**
 * Hosts the Wear OS settings. A change of either setting sends the preferences and the database
 * to the watch.
 */
public class WearOSSettings extends SettingsHost {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(WearOSSettings.class);

		super.onCreate(savedInstanceState);

		showFragment(savedInstanceState, R.string.pref_title_wear_os, new WearOSSettingsFragment());
	}

	/**
	 * The listener stays registered while WearOSPassword is in front, so the password it turns on
	 * is sent too. The change is already stored when this runs.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keeps BaseActivity's own handling of preference changes.
		super.onSharedPreferenceChanged(sharedPreferences, key);
		if ("wear_os_password_enabled".equals(key)) {
			// Only this key triggers a send here; other keys get only the base class's handling.
			WearSyncSender.sendToWear(this, true);
		}
	}
}
