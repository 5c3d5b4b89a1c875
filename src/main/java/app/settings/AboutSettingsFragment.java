/*
 * Runs the about screen and turns clicks on its entries into actions: a contact email, store and
 * web pages, a share chooser and a license dialog. onCreate binds the listed keys through the base
 * class, so each click reaches handlePreferenceClick. That method matches the key and starts an
 * intent; a failed launch ends in a toast or is ignored. The build version entry gets its summary
 * once in onCreate, and changes are accepted as they come.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import app.common.EmailSender;

import legal.PlayServicesLicenseText;

import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;

public class AboutSettingsFragment extends BaseSettingsFragment {
   /**
    * Every key must exist in the inflated XML, because bindPreferences uses each lookup result
    * directly.
    */
   protected String[] aboutKeys = new String[]{"about_contact", "about_support", "about_more_apps", "about_share", "about_translations", "about_terms", "about_licenses", "about_build_version"};

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.addPreferencesFromResource(R.xml.preference_header_about);
   }

   @Override
   protected boolean handlePreferenceClick(Preference preference) {
      // The checks are separate ifs, not else-if; the keys are distinct, so at most one branch
      // runs per click.
      if ("about_contact".equals(preference.getKey())) {
         String appName = this.getString(R.string.app_name);
         String versionName = "25.12.21";
         String versionPro = this.isProVersion() ? " PRO" : "";
         // For a non-pro build the third part is empty, so the subject ends with a space after the
         // version.
         String subject = String.format("%s %s %s", new Object[]{appName, versionName, versionPro});
         EmailSender.sendEmail(this.activity, "android@app.example", subject, "");
      }

      if ("about_support".equals(preference.getKey())) {
         // A failed launch, such as no app for the store URI, is caught as any Exception and
         // reported with a toast instead of crashing.
         try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.passwords")));
         } catch (Exception e) {
            UiHelper.showToast(this.activity, R.string.toast_no_playstore);
         }
      }

      if ("about_more_apps".equals(preference.getKey())) {
         try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
         } catch (Exception e) {
            UiHelper.showToast(this.activity, R.string.toast_no_playstore);
         }
      }

      if ("about_share".equals(preference.getKey())) {
         try {
            // Subject and title hold the quoted app name and its description; the text appends the
            // store link to the download message.
            String title = "\"" + this.getString(R.string.app_name) + "\" - " + this.getString(R.string.app_description);
            String text = this.getString(R.string.app_download_message) + " https://play.google.com/store/apps/details?id=com.example.passwords";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // A chooser lets the user pick the target app; any failure here is swallowed with no
            // message.
            this.activity.startActivity(Intent.createChooser(intent, this.getString(R.string.pref_about_title_share)));
         } catch (Exception e) {
         }
      }

      if ("about_translations".equals(preference.getKey())) {
         try {
            // Both web links show the no-browser toast on failure, unlike the store links above.
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://translations.app.example/README.md")));
         } catch (Exception e) {
            UiHelper.showToast(this.activity, R.string.toast_no_browser);
         }
      }

      if ("about_terms".equals(preference.getKey())) {
         try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/terms")));
         } catch (Exception e) {
            UiHelper.showToast(this.activity, R.string.toast_no_browser);
         }
      }

      if ("about_licenses".equals(preference.getKey())) {
         // All notices are built up front, but the Play Services one is added only when the
         // availability check below succeeds.
         Notice playServices = new Notice("Google Play Services", null, null, new PlayServicesLicenseText());
         Notice textDrawable = new Notice("Text Drawable\n(https://code.example/alexcarter/TextDrawable)", null, "Copyright (c) 2014 Alex Carter", new MITLicense());
         Notice colorPicker = new Notice("Android Color Picker\n(https://android.googlesource.com/platform/frameworks/opt/colorpicker)", null, "Copyright (C) 2013 The Android Open Source Project", new ApacheSoftwareLicense20());
         Notice imageCropper = new Notice("Android Image Cropper\n(https://code.example/benfoster/Android-Image-Cropper)", null, "Copyright 2016, Ben Foster, 2013, Edmodo, Inc.", new ApacheSoftwareLicense20());
         Notice scaleImageView = new Notice("Subsampling Scale Image View\n(https://code.example/chrisdoyle/subsampling-scale-image-view)", null, "Copyright 2018 Chris Doyle", new ApacheSoftwareLicense20());
         Notice zxcvbn = new Notice("zxcvbn4j\n(https://github.com/nulab/zxcvbn4j)", null, "Copyright 2018 Nulab Inc", new MITLicense());
         Notice licensesDialog = new Notice("LicensesDialog\n(https://code.example/danamiller/LicensesDialog)", null, "Copyright 2013 Dana Miller", new ApacheSoftwareLicense20());
         Notices notices = new Notices();
         // The Play Services notice is listed only when Play Services is available (result 0)
         if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.activity) == ConnectionResult.SUCCESS) {
            notices.addNotice(playServices);
         }

         // The order of the addNotice calls is the order the dialog lists them in.
         notices.addNotice(textDrawable);
         notices.addNotice(colorPicker);
         notices.addNotice(imageCropper);
         notices.addNotice(scaleImageView);
         notices.addNotice(zxcvbn);
         notices.addNotice(licensesDialog);
         // Only the short license text is shown, and the dialog's own license is left out of the
         // list.
         new LicensesDialog.Builder(this.activity).setNotices(notices).setShowFullLicenseText(false).setIncludeOwnLicense(false).build().show();
      }

      // Returning true marks every click as handled, whether or not a key matched.
      return true;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The base onCreate has already set the activity field, which bindPreferences and
      // isProVersion rely on.
      this.bindPreferences(this.aboutKeys);
      Preference buildVersion = this.findPreference("about_build_version");
      String version = "25.12.21";
      // Uses the same version literal as the email subject, with " PRO" added in pro mode.
      buildVersion.setSummary(version + (this.isProVersion() ? " PRO" : ""));
   }

   @Override
   protected boolean handlePreferenceChange(Preference preference, Object newValue) {
      // Accepts every change.
      return true;
   }
}
