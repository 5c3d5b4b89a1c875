/*
 * Runs the database screen. After binding its keys, onCreate points the click listeners of backup
 * share, backup, restore and folder, and the change listener of the auto backup switch, at the
 * host activity, so those events skip this fragment's handlers. Share and backup are enabled only
 * when the store holds data. The two public methods update the stored flag, the switch and the
 * folder summary; both need the fields that onCreate assigns.
 */
package app.settings;

import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.settings.DatabaseSettings;

import app.backup.AppPreferences;
import app.backup.PasswordStore;

public class DatabaseSettingsFragment extends BaseSettingsFragment {
   private SwitchPreference autoBackupPref;
   private Preference autoBackupFolderPref;
   protected String[] databaseKeys = new String[]{"database_backup_share", "database_backup", "database_restore", "database_auto_backup", "database_auto_backup_folder"};

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.addPreferencesFromResource(R.xml.preference_header_database);
   }

   public void setAutoBackupEnabled(boolean enabled) {
      (new AppPreferences(this.activity)).setDatabaseAutoBackup(enabled);
      // Needs onCreate to have run, since that is where the switch field is assigned.
      this.autoBackupPref.setChecked(enabled);
   }

   public void updateBackupFolderSummary(Uri treeUri) {
      // A document URI shows its document ID; any other URI shows its path.
      if (DocumentsContract.isDocumentUri(this.activity, treeUri)) {
         this.autoBackupFolderPref.setSummary(DocumentsContract.getDocumentId(treeUri));
      } else {
         this.autoBackupFolderPref.setSummary(treeUri.getPath());
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Binding must come before the listener calls below, because setting a listener replaces the
      // one bindPreferences attached.
      this.bindPreferences(this.databaseKeys);
      DatabaseSettings act = (DatabaseSettings)this.getActivity();
      // Restore stays enabled even with an empty store; only share and backup depend on this flag.
      boolean isPasswordStoreAvailable = PasswordStore.getInstance().hasData(act);
      Preference prefBackupShare = this.findPreference("database_backup_share");
      Preference prefBackup = this.findPreference("database_backup");
      Preference prefRestore = this.findPreference("database_restore");
      this.autoBackupPref = (SwitchPreference)this.findPreference("database_auto_backup");
      this.autoBackupFolderPref = this.findPreference("database_auto_backup_folder");
      prefBackupShare.setOnPreferenceClickListener(act);
      prefBackup.setOnPreferenceClickListener(act);
      prefRestore.setOnPreferenceClickListener(act);
      this.autoBackupPref.setOnPreferenceChangeListener(act);
      this.autoBackupFolderPref.setOnPreferenceClickListener(act);
      prefBackupShare.setEnabled(isPasswordStoreAvailable);
      prefBackup.setEnabled(isPasswordStoreAvailable);
      String autoBackupPath = (new AppPreferences(this.activity)).getDatabaseAutoBackupPath();
      // A null or empty saved path leaves the summary from the XML.
      if (autoBackupPath != null && autoBackupPath.length() > 0) {
         this.updateBackupFolderSummary(Uri.parse(autoBackupPath));
      }

   }

   @Override
   protected boolean handlePreferenceChange(Preference preference, Object newValue) {
      // Only reached by events still on the base listeners, such as a click on the auto backup
      // switch.
      return true;
   }

   @Override
   protected boolean handlePreferenceClick(Preference preference) {
      return true;
   }
}
