/*
 * Checks which form the login screen shows, depending on whether a master password has been stored
 * through PasswordVault. Robolectric gives each test a fresh application and fresh data. The first
 * test therefore starts with nothing stored, while the second stores a password before opening the
 * screen.
 */
package com.er.mo.apps.mypasswords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.common.PasswordVault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void startProcess() {
		// Starts the process lifecycle provider, as a real process start would, before any
		// activity is created.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
	}

	@Test
	public void opensSetupFormWhileNoPasswordIsStored() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

		TextView welcome = activity.findViewById(R.id.activity_login_welcome_msg);
		assertTrue(welcome.isShown());
		assertTrue(welcome.getText().toString().contains("master password"));
		// The setup form asks for the password twice and shows a strength hint.
		assertTrue(activity.findViewById(R.id.activity_login_password_1).isShown());
		assertTrue(activity.findViewById(R.id.activity_login_password_2).isShown());
		assertTrue(activity.findViewById(R.id.activity_login_password_strength_hint_1).isShown());
		assertEquals("Save", ((Button) activity.findViewById(R.id.activity_login_action_button)).getText().toString());
	}

	@Test
	public void opensLoginFormOnceAPasswordIsStored() {
		new PasswordVault(RuntimeEnvironment.getApplication()).store("secret", false);

		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

		// The login form needs only one field; the welcome message and the repeat field are
		// hidden.
		assertTrue(activity.findViewById(R.id.activity_login_password_1).isShown());
		assertFalse(activity.findViewById(R.id.activity_login_welcome_msg).isShown());
		assertFalse(activity.findViewById(R.id.activity_login_password_2).isShown());
		assertEquals("Log in", ((Button) activity.findViewById(R.id.activity_login_action_button)).getText().toString());
	}
}
