/*
 * Runs the export and import screen. onCreate binds the four keys, then hands their click
 * listeners to the host activity, which leaves this fragment's handlers nothing to do, so they
 * return true. Exporting and sharing need both stored data and pro mode; import needs only pro
 * mode.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.settings.ExportImportSettings;

import app.backup.PasswordStore;

public class ExportImportSettingsFragment extends BaseSettingsFragment {
   protected String[] exportImportKeys = new String[]{"export_import_share_csv", "export_import_export_csv", "export_import_import_csv", "export_import_export_pdf"};

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.addPreferencesFromResource(R.xml.preference_header_export_import);
   }

   @Override
   protected boolean handlePreferenceClick(Preference preference) {
      return true;
   }

   @Override
   protected boolean handlePreferenceChange(Preference preference, Object newValue) {
      return true;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.bindPreferences(this.exportImportKeys);
      ExportImportSettings act = (ExportImportSettings)this.getActivity();
      // Read once at creation; this fragment does not refresh the enabled states later.
      boolean isPasswordStoreAvailable = PasswordStore.getInstance().hasData(act);
      Preference prefExportImportShare = this.findPreference("export_import_share_csv");
      Preference prefExportImport = this.findPreference("export_import_export_csv");
      Preference prefImportImport = this.findPreference("export_import_import_csv");
      Preference prefExportImportPDF = this.findPreference("export_import_export_pdf");
      // These calls replace the base click listeners set by bindPreferences, so they must come
      // after it.
      prefExportImportShare.setOnPreferenceClickListener(act);
      prefExportImport.setOnPreferenceClickListener(act);
      prefImportImport.setOnPreferenceClickListener(act);
      prefExportImportPDF.setOnPreferenceClickListener(act);
      prefExportImportShare.setEnabled(isPasswordStoreAvailable && this.isProVersion());
      prefExportImport.setEnabled(isPasswordStoreAvailable && this.isProVersion());
      // Import needs no existing data, only pro mode.
      prefImportImport.setEnabled(this.isProVersion());
      prefExportImportPDF.setEnabled(isPasswordStoreAvailable && this.isProVersion());
   }
}
