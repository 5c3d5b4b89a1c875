/*
 * Common base for the settings screens, each of which calls showFragment from onCreate after
 * super.onCreate.
 */
package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.common.BaseActivity;

import com.er.mo.apps.mypasswords.R;

/**
 * Base of the settings screens that host one preference fragment under an up arrow and a title.
 */
abstract class SettingsHost extends BaseActivity {

	/**
	 * Sets the shared settings layout, then the up arrow and the title, and only then adds the
	 * fragment to R.id.container.
	 */
	protected void showFragment(Bundle savedInstanceState, int titleResId, Fragment fragment) {

		setContentView(R.layout.activity_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarTitleRes(titleResId);

		// After a recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}
}
