/*
 * Routes a tap on the ongoing notification to the entry list when App holds a session token,
 * otherwise to the login, then finishes without showing a screen of its own.
 */
package com.er.mo.apps.mypasswords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the ongoing notification's tap: opens the entry list while a session is open, else the
 * login, and closes itself.
 */
public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(this, App.getInstance().hasSessionToken() ?
				NavigationActivity.class : LoginActivity.class);
		// Reuses an open entry list instead of stacking another, as the login does.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

		// Finishing at once keeps this routing activity out of the back stack.
		finish();
	}
}
