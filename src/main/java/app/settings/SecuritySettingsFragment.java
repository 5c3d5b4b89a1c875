/*
 * Runs the security screen. onCreate binds its keys and enables the fingerprint, clipboard and
 * self destruct entries only in pro mode. A click on change password asks for confirmation before
 * opening the change screen. A new clipboard delay reschedules clearing, and turning the
 * fingerprint switch on is refused until a biometric prompt succeeds. At that point the callback
 * stores the session token, checks the switch and saves the flag.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.common.DialogHelper;
import app.common.PasswordVault;

import app.backup.AppPreferences;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;
import com.er.mo.apps.mypasswords.settings.ChangePassword;

import biometric.BiometricAuth;
import biometric.BiometricCallback;

public class SecuritySettingsFragment extends BaseSettingsFragment {
   private SwitchPreference fingerprintPref;
   protected String[] securityKeys = new String[]{"security_change_master_password", "security_fast_enter", "security_auto_exit", "security_stay_awake", "security_allow_screenshots", "security_fingerprint", "security_clipboard_clear", "security_self_destruct"};
   /**
    * Runs only after a successful prompt. It stores the current session token in the vault with
    * the flag true, then turns the switch on and saves the setting.
    */
   private BiometricCallback biometricCallback = new BiometricCallback() {
      @Override
      public void onSuccess() {
         String token = App.getInstance().getSessionToken();
         (new PasswordVault(SecuritySettingsFragment.this.activity)).store(token, true);
         SecuritySettingsFragment.this.fingerprintPref.setChecked(true);
         (new AppPreferences(SecuritySettingsFragment.this.activity)).setSecurityFingerprint(true);
      }
   };

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.addPreferencesFromResource(R.xml.preference_header_security);
   }

   @Override
   protected boolean handlePreferenceClick(Preference preference) {
      if ("security_change_master_password".equals(preference.getKey())) {
         int title = R.string.dialog_title_change_master_password;
         int message = R.string.dialog_msg_changing_master_password;
         DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int buttonIndex) {
               // The button index is not checked, so whichever button this listener is bound to
               // opens the change screen.
               Intent intent = new Intent(SecuritySettingsFragment.this.activity, ChangePassword.class);
               SecuritySettingsFragment.this.startActivity(intent);
            }
         };
         DialogHelper.showContinueCancelDialog(this.activity, title, message, listener, null);
      }

      return true;
   }

   @Override
   protected boolean handlePreferenceChange(Preference preference, Object newValue) {
      if ("security_clipboard_clear".equals(preference.getKey())) {
         // The new value arrives as a string and must be numeric, or parseInt throws
         // NumberFormatException.
         UiHelper.scheduleClipboardClear(this.activity, Integer.parseInt(newValue.toString()));
      }

      // The switch is only turned on by the biometric callback after a successful authentication
      if ("security_fingerprint".equals(preference.getKey()) && (Boolean)newValue) {
         // If BiometricAuth reports it unavailable, no prompt appears and the switch stays off.
         if (BiometricAuth.isAvailable(this.activity)) {
            (new BiometricAuth(this.activity, this.biometricCallback)).authenticate();
         }

         // Rejecting the change keeps the switch off. Turning the switch off takes the other
         // branch and is accepted.
         return false;
      } else {
         return true;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.bindPreferences(this.securityKeys);
      Preference preference = this.findPreference("security_fingerprint");
      this.fingerprintPref = (SwitchPreference)preference;
      // Both branches tie the switch to pro mode; below Android P the title and summary are
      // replaced with the fingerprint strings.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         preference.setEnabled(this.isProVersion());
      } else {
         preference.setEnabled(this.isProVersion());
         this.fingerprintPref.setTitle(R.string.pref_security_title_fingerprint);
         this.fingerprintPref.setSummary(R.string.pref_security_summary_fingerprint);
      }

      preference = this.findPreference("security_clipboard_clear");
      // Clipboard clearing and self destruct are likewise limited to pro mode.
      preference.setEnabled(this.isProVersion());
      preference = this.findPreference("security_self_destruct");
      preference.setEnabled(this.isProVersion());
   }
}
