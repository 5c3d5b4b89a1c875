/*
 * Runs an invisible logout step: it removes all of the app's notifications, clears the session
 * token, optionally reopens LoginActivity in a fresh task, and finishes at once.
 */
package com.er.mo.apps.mypasswords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

public class LogoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and the recent apps preview.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		try {
			NotificationManagerCompat.from(getApplicationContext()).cancelAll();
		} catch (Exception ignored) {
		}

		try {
			// If App.getInstance() returns null, the resulting NullPointerException is swallowed
			// and logout continues.
			App.getInstance().setSessionToken(null);
		} catch (Exception ignored) {
		}

		Intent intent = getIntent();

		// The login screen is started only when this extra is true; otherwise no activity is
		// started from here.
		if (intent.getBooleanExtra("com.er.mo.apps.mypasswords.EXTRA_UVTVEFSVFBUFA", false)) {
			Intent closeIntent = new Intent(this, LoginActivity.class);
			closeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(closeIntent);
		}

		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Finishing in onPause and onResume as well keeps the activity from staying on screen if
		// it is brought back.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		finish();
	}
}
