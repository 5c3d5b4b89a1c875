/*
 * Builds a mailto send intent with one recipient, a subject and a body, and starts it through the
 * system chooser.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a new e-mail in the user's mail app.
 */
public class EmailSender {
  public static void sendEmail(Activity activity, String to, String subject, String body) {
    // mailto: limits the choice to mail apps; the chooser avoids a crash where there is none.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
    // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in one.
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, body);
    // A null chooser title leaves the system's default title.
    activity.startActivity(Intent.createChooser(intent, null));
  }
}
