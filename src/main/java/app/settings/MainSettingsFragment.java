/*
 * Runs the top settings menu. onCreate loads six category keys from string resources, binds them
 * and gives each an icon. A click is matched against the keys by index and starts the settings
 * activity for that category, so the index order ties together key, icon and target screen.
 * Changes are accepted as they come.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.preference.Preference;

import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.settings.AboutSettings;
import com.er.mo.apps.mypasswords.settings.AppearanceSettings;
import com.er.mo.apps.mypasswords.settings.DatabaseSettings;
import com.er.mo.apps.mypasswords.settings.ExportImportSettings;
import com.er.mo.apps.mypasswords.settings.SecuritySettings;
import com.er.mo.apps.mypasswords.settings.WearOSSettings;

public class MainSettingsFragment extends BaseSettingsFragment {
   /**
    * Six slots, filled in onCreate; indexes 0 to 5 map to appearance, database, export and import,
    * security, watch, and about.
    */
   protected String[] categoryKeys = new String[6];

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.addPreferencesFromResource(R.xml.preference_header_main);
   }

   @Override
   protected boolean handlePreferenceClick(Preference preference) {
      // Each comparison is made on the stored key, so a preference with no key never matches. The
      // keys are distinct, so at most one activity starts.
      if (this.categoryKeys[0].equals(preference.getKey())) {
         Intent intentAppearance = new Intent(this.activity, AppearanceSettings.class);
         this.activity.startActivity(intentAppearance);
      }

      if (this.categoryKeys[1].equals(preference.getKey())) {
         Intent intentFile = new Intent(this.activity, DatabaseSettings.class);
         this.activity.startActivity(intentFile);
      }

      if (this.categoryKeys[2].equals(preference.getKey())) {
         Intent intentExportImport = new Intent(this.activity, ExportImportSettings.class);
         this.activity.startActivity(intentExportImport);
      }

      if (this.categoryKeys[3].equals(preference.getKey())) {
         Intent intentSecurity = new Intent(this.activity, SecuritySettings.class);
         this.activity.startActivity(intentSecurity);
      }

      if (this.categoryKeys[4].equals(preference.getKey())) {
         Intent intentWearOS = new Intent(this.activity, WearOSSettings.class);
         this.activity.startActivity(intentWearOS);
      }

      if (this.categoryKeys[5].equals(preference.getKey())) {
         Intent intentAbout = new Intent(this.activity, AboutSettings.class);
         this.activity.startActivity(intentAbout);
      }

      // Every click is reported as handled.
      return true;
   }

   @Override
   protected boolean handlePreferenceChange(Preference preference, Object newValue) {
      // Accepts every change.
      return true;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The keys must be loaded before bindPreferences below, which looks each one up.
      this.categoryKeys[0] = this.getString(R.string.key_appearance);
      this.categoryKeys[1] = this.getString(R.string.key_database);
      this.categoryKeys[2] = this.getString(R.string.key_export_import);
      this.categoryKeys[3] = this.getString(R.string.key_security);
      this.categoryKeys[4] = this.getString(R.string.key_wear_os);
      this.categoryKeys[5] = this.getString(R.string.key_about);
      this.bindPreferences(this.categoryKeys);
      // The icons follow the same index order as the click handler.
      Preference preference = this.findPreference(this.categoryKeys[0]);
      preference.setIcon(AppCompatResources.getDrawable(this.activity, R.drawable.ic_mtrl_outline_format_paint_24px));
      preference = this.findPreference(this.categoryKeys[1]);
      preference.setIcon(AppCompatResources.getDrawable(this.activity, R.drawable.ic_mtrl_outline_storage_24px));
      preference = this.findPreference(this.categoryKeys[2]);
      preference.setIcon(AppCompatResources.getDrawable(this.activity, R.drawable.ic_mtrl_outline_import_export_24px));
      preference = this.findPreference(this.categoryKeys[3]);
      preference.setIcon(AppCompatResources.getDrawable(this.activity, R.drawable.ic_mtrl_outline_security_24px));
      preference = this.findPreference(this.categoryKeys[4]);
      preference.setIcon(AppCompatResources.getDrawable(this.activity, R.drawable.ic_mtrl_watch_24px));
      preference = this.findPreference(this.categoryKeys[5]);
      preference.setIcon(AppCompatResources.getDrawable(this.activity, R.drawable.ic_mtrl_outline_info_24px));
   }
}
