/*
 * Runs the appearance screen. It binds its keys once the view exists, limits the theme choice to
 * pro mode, and drops the navigation bar color entry on devices without a navigation bar.
 * handlePreferenceChange reacts to single keys by broadcasting actions, asking for notification
 * permission or syncing to the watch, often after a 150 ms Handler delay. Every change is
 * accepted, so a denied permission is undone afterwards in onNotificationPermissionResult.
 */
package app.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import app.backup.AppPreferences;
import app.common.WearSyncSender;

import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;

public class AppearanceSettingsFragment extends BaseSettingsFragment {
   protected String[] appearanceKeys = new String[]{"appearance_sorting", "appearance_list_subtitles", "appearance_navibar_color", "appearance_open_label_list", "appearance_show_notification", "appearance_show_passwords", "appearance_theme2"};

   /**
    * Sends the same action as broadcastAfterDisable, so receivers get one signal whether
    * notifications were turned on or off.
    */
   private final void broadcastAfterPermissionResult() {
      UiHelper.broadcastAction(this.activity, "com.er.mo.apps.mypasswords.EXTRA_USUZJFUSUOXVQEFUR");
   }

   private final void onNotificationPermissionResult(boolean granted) {
      // On denial the stored flag and the switch are both set back to false, because the change
      // was already accepted.
      if (!granted) {
         UiHelper.showToast(this.activity, R.string.toast_notification_permission_denied);
         (new AppPreferences(this.activity)).setAppearanceShowNotification(false);
         SwitchPreference switchPref = (SwitchPreference)this.findPreference("appearance_show_notification");
         switchPref.setChecked(false);
      }

      (new Handler()).postDelayed(() -> {
         // Runs after the 150 ms delay whether or not permission was granted.
         this.broadcastAfterPermissionResult();
      }, 150L);
   }

   private final void broadcastAfterDisable() {
      UiHelper.broadcastAction(this.activity, "com.er.mo.apps.mypasswords.EXTRA_USUZJFUSUOXVQEFUR");
   }

   private final void sendPreferencesToWear() {
      WearSyncSender.sendToWear(this.activity, false);
   }

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.addPreferencesFromResource(R.xml.preference_header_appearance);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Binding happens here, not in onCreate; the base onViewCreated has filled the activity
      // field first.
      this.bindPreferences(this.appearanceKeys);
      Preference theme = this.findPreference("appearance_theme2");
      theme.setEnabled(this.isProVersion());
      // Without a navigation bar its color setting is disabled and taken out of the category
      if (!UiHelper.hasNavigationBar(this.activity)) {
         SwitchPreference pref = (SwitchPreference)this.findPreference("appearance_navibar_color");
         pref.setEnabled(false);
         String categoryKey = this.getString(R.string.key_category_appearance);
         // If the category key is not found, removal is skipped, but the switch stays disabled.
         PreferenceCategory group = (PreferenceCategory)this.findPreference(categoryKey);
         if (group != null) {
            group.removePreference(pref);
         }

      }
   }

   @Override
   protected boolean handlePreferenceChange(Preference preference, Object newValue) {
      if ("appearance_sorting".equals(preference.getKey())) {
         // Sorting and subtitle changes each broadcast their own action string at once, without
         // the delay.
         UiHelper.broadcastAction(this.activity, "com.er.mo.apps.mypasswords.EXTRA_USVEORVUERBVEU");
      }

      if ("appearance_list_subtitles".equals(preference.getKey())) {
         UiHelper.broadcastAction(this.activity, "com.er.mo.apps.mypasswords.EXTRA_TEVF9TVUJUSVRMRVVVBEQVR");
      }

      if ("appearance_show_notification".equals(preference.getKey())) {
         // The switch passes a Boolean. Turning it on asks the activity for permission and carries
         // on in onNotificationPermissionResult.
         if ((Boolean)newValue) {
            this.activity.requestNotificationPermission(granted -> this.onNotificationPermissionResult(granted));
         } else {
            (new Handler()).postDelayed(() -> {
               // Turning it off skips the permission request and only broadcasts after 150 ms.
               this.broadcastAfterDisable();
            }, 150L);
         }
      }

      if ("appearance_show_passwords".equals(preference.getKey())) {
         // The preferences go to the watch only in the pro mode. The send waits 150 ms, so the new
         // value is already stored.
         if (this.isProVersion()) {
            (new Handler()).postDelayed(() -> {
               this.sendPreferencesToWear();
            }, 150L);
         }
      }

      // Returning true lets every change be stored.
      return true;
   }

   @Override
   protected boolean handlePreferenceClick(Preference preference) {
      return true;
   }
}
