/*
 * Base for the settings screens. It caches the host activity as a BaseActivity and routes
 * preference clicks and changes to two abstract handlers. Subclasses call bindPreferences with
 * their keys to attach the shared listeners and implement the handlers; isProVersion reads the
 * mode from the cached activity.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.common.BaseActivity;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat {
   protected BaseActivity activity;
   /**
    * One listener pair per fragment is shared by every bound preference; each returns whatever the
    * subclass handler returns.
    */
   protected final Preference.OnPreferenceClickListener clickListener = (preference) -> this.dispatchClick(preference);
   protected final Preference.OnPreferenceChangeListener changeListener = (preference, newValue) -> this.dispatchChange(preference, newValue);

   private final boolean dispatchClick(Preference pref) {
      return this.handlePreferenceClick(pref);
   }

   private final boolean dispatchChange(Preference pref, Object newValue) {
      return this.handlePreferenceChange(pref, newValue);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The subclasses read the field in their onCreate, before onViewCreated runs.
      this.activity = (BaseActivity)this.getActivity();
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Refills the field if it is still null at this point.
      if (this.activity == null) {
         this.activity = (BaseActivity)this.getActivity();
      }

   }

   /**
    * Fills the field on demand and answers false when no activity is attached.
    */
   protected boolean isProVersion() {
      if (this.activity == null) {
         this.activity = (BaseActivity)this.getActivity();
      }

      BaseActivity act = this.activity;
      return act != null ? act.isModeTwo() : false;
   }

   /**
    * Each key must match a preference on screen. Both listeners are set, replacing any set before.
    */
   protected void bindPreferences(String[] keys) {
      int index = 0;

      for(int count = keys.length; index < count; ++index) {
         String key = keys[index];
         Preference preference = this.findPreference(key);
         preference.setOnPreferenceClickListener(this.clickListener);
         preference.setOnPreferenceChangeListener(this.changeListener);
      }

   }

   protected abstract boolean handlePreferenceChange(Preference preference, Object newValue);

   protected abstract boolean handlePreferenceClick(Preference preference);
}
