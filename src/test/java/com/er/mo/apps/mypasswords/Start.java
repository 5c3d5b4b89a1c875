/*
 * Runs the app's login screen under Robolectric and prints the text it shows, as a quick look
 * without a device. start registers the process lifecycle provider the way the tests do, builds
 * LoginActivity through setup so that it is created, started, resumed and visible, and prints the
 * title. It then walks the window's view tree depth first with print.
 */
package com.er.mo.apps.mypasswords;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the app under Robolectric, its host here (not a test: surefire's name patterns
 * leave it out). It does the host's part: the manifest's provider, then the launcher activity, and
 * prints what the screen shows. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
				"com.er.mo.apps.mypasswords.lifecycle-process");
		// setup takes the activity through create, start and resume, so its views hold the text
		// the user would see.
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("== " + activity.getTitle() + " ==");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Returning on a hidden view also skips all of its children.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) System.out.println(text.getText());
			// A hint is printed in brackets only when the field is empty, so each field prints
			// either its text or its hint, never both.
			if (text.getHint() != null && text.getText().length() == 0) System.out.println("[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
