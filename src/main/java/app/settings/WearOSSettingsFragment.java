/*
 * Settings screen for the watch password. It loads its preference layout, binds the one switch key
 * through the base class, and keeps the switch in line with the stored setting. Turning the switch
 * on is redirected to the password screen, and the stored value is read back each time the
 * fragment resumes.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.backup.AppPreferences;

import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.settings.WearOSPassword;

public class WearOSSettingsFragment extends BaseSettingsFragment {
   /**
    * Passed to bindPreferences in onCreate.
    */
   protected String[] wearKeys = new String[]{"wear_os_password_enabled"};

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.addPreferencesFromResource(R.xml.preference_wear_os);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.bindPreferences(this.wearKeys);
   }

   @Override
   public void onResume() {
      super.onResume();
      // WearOSPassword turns the setting on once a password is saved; the switch follows it here.
      SwitchPreference passwordPref = (SwitchPreference)this.findPreference("wear_os_password_enabled");
      // Read on every resume, since the user may be coming back from the password screen.
      passwordPref.setChecked((new AppPreferences(this.requireContext())).isWearOsPasswordEnabled());
   }

   @Override
   protected boolean handlePreferenceChange(Preference preference, Object newValue) {
      // Turning the watch password on opens the screen that sets it, and the switch stays off
      // until a password is saved there. Turning it off is always accepted.
      if ("wear_os_password_enabled".equals(preference.getKey()) && (Boolean)newValue) {
         this.activity.startActivity(new Intent(this.activity, WearOSPassword.class));
         // false refuses the change, so the switch keeps its old, off state.
         return false;
      }

      return true;
   }

   @Override
   protected boolean handlePreferenceClick(Preference preference) {
      // Every click on this screen is reported as handled.
      return true;
   }
}
