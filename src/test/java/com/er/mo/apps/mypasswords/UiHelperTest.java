/*
 * Checks two UiHelper features. The first is TOTP generation, compared against the same library's
 * DefaultCodeGenerator, together with secret validation. The second is the password strength hint
 * on the login setup screen, which follows the score of the typed password once posted work on the
 * main looper has run.
 */
package com.er.mo.apps.mypasswords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.common.LabeledCount;

import dev.samstevens.totp.code.DefaultCodeGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {

	@Test
	public void totpGivesTheCodeOfTheCurrentStepAndRejectsANonBase32Secret() throws Exception {
		String secret = "JBFHX9CSUMMI2IFV";
		// Seconds are read before and after the call so the code can match either 30-second step
		// if the call crosses a boundary. For example, before = 59 gives step 1 and after = 60
		// gives step 2.
		long before = System.currentTimeMillis() / 1000;
		LabeledCount totp = UiHelper.generateTotp(secret);
		long after = System.currentTimeMillis() / 1000;

		String code = totp.getLabel();
		assertTrue(code.matches("\\d{6}"));
		assertTrue(code.equals(new DefaultCodeGenerator().generate(secret, before / 30))
				|| code.equals(new DefaultCodeGenerator().generate(secret, after / 30)));
		int left = totp.getCount();
		// The count is only checked to lie between 1 and 100.
		assertTrue(left > 0 && left <= 100);
		assertTrue(UiHelper.isValidSecret(secret));
		// The Base32 alphabet uses the letters A to Z and the digits 2 to 7, so a string of 0, 1,
		// 8 and 9 cannot be valid.
		assertFalse(UiHelper.isValidSecret("0189"));
	}

	@Test
	public void strengthHintOnTheSetupScreenFollowsTheScore() {
		// The login screen needs the process lifecycle provider, as in the other tests.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		EditText password = activity.findViewById(R.id.activity_login_password_1);
		TextView hint = activity.findViewById(R.id.password_strength_hint_text_view);

		password.setText("1234");
		// The hint is read only after 200 ms of posted main looper work has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(activity.getString(R.string.password_strength_hint_very_weak), hint.getText().toString());

		password.setText("correct-Horse-battery-staple-93!");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(activity.getString(R.string.password_strength_hint_very_strong), hint.getText().toString());

		password.setText("abc");
		// No idle here: right after a change to "abc" the hint is already empty, before any
		// delayed work runs.
		assertEquals("", hint.getText().toString());
	}
}
