/*
 * A licence entry for the licences dialog, built from constants instead of resources. The summary
 * names the agreement and adds the terms address, and the full text returns that same summary.
 */
package legal;

import android.content.Context;

import de.psdev.licensesdialog.licenses.License;

/**
 * The licence of the Google Play services notice in the licences dialog.
 */
public class PlayServicesLicenseText extends License {
    private static final String URL = "https://developer.android.com/studio/terms";

    @Override
    public String getName() {
        return "Android Software Development Kit License Agreement";
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        return "Google Play services is used under the " + getName() + ":\n" + URL;
    }

    @Override
    public String readFullTextFromResources(Context context) {
        // There is no separate full text, so the full text and the summary read the same.
        return readSummaryTextFromResources(context);
    }

    @Override
    public String getVersion() {
        // Empty, since no version is given for this agreement.
        return "";
    }

    @Override
    public String getUrl() {
        return URL;
    }
}
