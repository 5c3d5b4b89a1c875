/*
 * Clicks the about_contact preference on AboutSettings and checks the started intent: a chooser
 * wrapping an ACTION_SENDTO mail intent with a bare mailto: uri, one fixed recipient, and a
 * subject that starts with the app name. As in the other screen tests, the process lifecycle
 * provider and the session token are set up first.
 */
package app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.preference.PreferenceFragmentCompat;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.settings.AboutSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailSenderTest {

    @Test
    public void contactOpensAMailToTheAppAddressAboutTheApp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.er.mo.apps.mypasswords.lifecycle-process");
        App.getInstance().setSessionToken("secret");
        AboutSettings activity = Robolectric.setupActivity(AboutSettings.class);
        // The preferences live in a PreferenceFragmentCompat in R.id.container, which can be found
        // as soon as setupActivity returns.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.container);

        fragment.findPreference("about_contact").performClick();

        // The first started activity is the chooser; the mail intent is inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The uri holds no address, so the recipient comes only from EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"android@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Only the prefix is checked, so the rest of the subject may change.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(activity.getString(R.string.app_name)));
    }
}
