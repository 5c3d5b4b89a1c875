/*
 * Stores and reads the app's settings in the default SharedPreferences file for the given Context,
 * keyed by the private string constants below. Getters read with a fallback default when a key was
 * never written, and setters go through small put helpers that each open an editor and apply one
 * value. Some settings are held as strings and parsed to int on read, while others are stored
 * directly as int, long or boolean. resetDefaults rewrites a fixed group of keys in one edit, and
 * clear wipes the whole file, after which every getter returns its fallback.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    /**
     * These strings are the keys actually persisted, so changing one makes values saved under the
     * old string unreachable and the matching getter falls back to its default.
     */
    private static final String KEY_DATABASE_AUTO_BACKUP = "database_auto_backup";
    private static final String KEY_DATABASE_AUTO_BACKUP_PATH = "database_auto_backup_path";
    private static final String KEY_SECURITY_FINGERPRINT = "security_fingerprint";
    private static final String KEY_FIRST_PASSWORD_GENERATION = "first_password_generation";
    private static final String KEY_KEYBOARD_TYPE = "keyboard_type2";
    private static final String KEY_APPEARANCE_SHOW_NOTIFICATION = "appearance_show_notification";
    private static final String KEY_SHOW_RATING_DIALOG = "show_rating_dialog";
    private static final String KEY_SHOW_RATING_DIALOG_COUNTER = "show_rating_dialog_counter";
    private static final String KEY_SHOW_SNACK_FOR_COPYING = "show_snack_for_copying";
    private static final String KEY_SHOW_SNACK_FOR_PASSWORD = "show_snack_for_password";
    private static final String KEY_SHOW_WARNING_FOR_IMG_ATTACHMENT = "show_warning_for_img_attachment";
    private static final String KEY_START_TRIAL_PERIOD_MILLIS = "start_trial_period_millis_25";
    private static final String KEY_WEAR_OS_PASSWORD_ENABLED = "wear_os_password_enabled";
    private static final String KEY_WEAR_OS_ADD_TO_WATCH = "wear_os_add_to_watch";
    private static final String KEY_WEAR_CCC = "wear_ccc";
    private static final String KEY_WEAR_SSS = "wear_sss";
    private static final String KEY_APPEARANCE_SHOW_PASSWORDS = "appearance_show_passwords";
    private static final String KEY_SECURITY_STAY_AWAKE = "security_stay_awake";
    private static final String KEY_SECURITY_CLIPBOARD_CLEAR = "security_clipboard_clear";
    private static final String KEY_APPEARANCE_LIST_SUBTITLES = "appearance_list_subtitles";
    private static final String KEY_SECURITY_SELF_DESTRUCT = "security_self_destruct";
    private static final String KEY_APPEARANCE_SORTING = "appearance_sorting";
    private static final String KEY_APPEARANCE_THEME = "appearance_theme2";
    private static final String KEY_SECURITY_AUTO_EXIT = "security_auto_exit";
    private static final String KEY_SECURITY_FAST_ENTER = "security_fast_enter";
    private static final String KEY_SECURITY_ALLOW_SCREENSHOTS = "security_allow_screenshots";
    private static final String KEY_APPEARANCE_NAVBAR_COLOR = "appearance_navibar_color";
    private static final String KEY_APPEARANCE_OPEN_LABEL_LIST = "appearance_open_label_list";
    private static final String KEY_LAST_ACCESS = "last_access";

    /**
     * Shared by every getter and setter; assigned once in the constructor and never replaced.
     */
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        // Uses the default preferences file for the context's package, so any other code reading
        // default preferences sees the same values.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Changes made by any setter, resetDefaults or clear reach the listener. SharedPreferences
        // keeps only a weak reference to registered listeners, so the caller must hold its own
        // reference for callbacks to keep arriving and should pass that same instance to
        // unregisterListener.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * apply updates the in-memory values at once, so a getter called right after sees the new
     * value, while the disk write happens in the background and its failures are not reported to
     * the caller.
     */
    private void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Writes six keys with one editor and a single apply, so they are committed together instead
     * of one write per key; settings not listed here, such as sorting or auto exit, keep their
     * current values. The theme and clipboard strings written here equal the fallbacks their
     * getters use.
     */
    public void resetDefaults() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_APPEARANCE_THEME, "1");
        editor.putBoolean(KEY_SECURITY_FINGERPRINT, false);
        editor.putString(KEY_SECURITY_CLIPBOARD_CLEAR, "0");
        editor.putString(KEY_SECURITY_SELF_DESTRUCT, "0");
        editor.putBoolean(KEY_WEAR_OS_PASSWORD_ENABLED, false);
        editor.putBoolean(KEY_WEAR_OS_ADD_TO_WATCH, false);
        editor.apply();
    }

    public String getDatabaseAutoBackupPath() {
        return prefs.getString(KEY_DATABASE_AUTO_BACKUP_PATH, null);
    }

    /**
     * Passing null makes putString remove the key, after which getDatabaseAutoBackupPath returns
     * null again.
     */
    public void setDatabaseAutoBackupPath(String path) {
        putString(KEY_DATABASE_AUTO_BACKUP_PATH, path);
    }

    public int getSecurityClipboardClear() {
        // Stored as a string and parsed on each read, so anything written under this key must be
        // numeric text: "30" reads as 30, while non-numeric text makes Integer.parseInt throw
        // NumberFormatException. A missing key reads as 0.
        return Integer.parseInt(prefs.getString(KEY_SECURITY_CLIPBOARD_CLEAR, "0"));
    }

    public int getKeyboardType() {
        // Read with getInt, so this key must hold an int; a string stored under it would make
        // getInt throw ClassCastException.
        return prefs.getInt(KEY_KEYBOARD_TYPE, 0);
    }

    public void setKeyboardType(int type) {
        putInt(KEY_KEYBOARD_TYPE, type);
    }

    public int getAppearanceListSubtitles() {
        // The fallback is "1", so an unset value returns 1 rather than 0.
        return Integer.parseInt(prefs.getString(KEY_APPEARANCE_LIST_SUBTITLES, "1"));
    }

    public int getSecuritySelfDestruct() {
        return Integer.parseInt(prefs.getString(KEY_SECURITY_SELF_DESTRUCT, "0"));
    }

    public int getShowRatingDialogCounter() {
        return prefs.getInt(KEY_SHOW_RATING_DIALOG_COUNTER, 0);
    }

    /**
     * Overwrites the stored count outright; raising it means reading getShowRatingDialogCounter
     * first and writing the new total back here.
     */
    public void setShowRatingDialogCounter(int counter) {
        putInt(KEY_SHOW_RATING_DIALOG_COUNTER, counter);
    }

    public int getAppearanceSorting() {
        return Integer.parseInt(prefs.getString(KEY_APPEARANCE_SORTING, "0"));
    }

    /**
     * @return start time of trial period by millis.
     */
    public long getStartTrialPeriodMillis() {
        // A missing key reads as 0L, so a 0 result means nothing was stored yet or 0 was stored
        // explicitly.
        return prefs.getLong(KEY_START_TRIAL_PERIOD_MILLIS, 0L);
    }

    public void setStartTrialPeriodMillis(long startTrialMillis) {
        putLong(KEY_START_TRIAL_PERIOD_MILLIS, startTrialMillis);
    }

    public int getAppearanceTheme() {
        // Parsed from a string like the other list-style settings; the fallback "1" matches the
        // value resetDefaults writes.
        return Integer.parseInt(prefs.getString(KEY_APPEARANCE_THEME, "1"));
    }

    public String getWearCcc() {
        // Returns null until setWearCcc has stored a value; getWearSss and setWearSss behave the
        // same way for their own key.
        return prefs.getString(KEY_WEAR_CCC, null);
    }

    public void setWearCcc(String ccc) {
        putString(KEY_WEAR_CCC, ccc);
    }

    public String getWearSss() {
        return prefs.getString(KEY_WEAR_SSS, null);
    }

    public void setWearSss(String sss) {
        putString(KEY_WEAR_SSS, sss);
    }

    public boolean isWearOsAddToWatch() {
        return prefs.getBoolean(KEY_WEAR_OS_ADD_TO_WATCH, false);
    }

    public boolean isDatabaseAutoBackup() {
        return prefs.getBoolean(KEY_DATABASE_AUTO_BACKUP, false);
    }

    public boolean isSecurityAutoExit() {
        // Falls back to true, so this setting counts as on until something writes false; the fast
        // enter and stay awake getters below follow the same rule.
        return prefs.getBoolean(KEY_SECURITY_AUTO_EXIT, true);
    }

    public boolean isSecurityFingerprint() {
        return prefs.getBoolean(KEY_SECURITY_FINGERPRINT, false);
    }

    public boolean isSecurityFastEnter() {
        return prefs.getBoolean(KEY_SECURITY_FAST_ENTER, true);
    }

    public boolean isSecurityStayAwake() {
        return prefs.getBoolean(KEY_SECURITY_STAY_AWAKE, true);
    }

    public boolean isSecurityAllowScreenshots() {
        return prefs.getBoolean(KEY_SECURITY_ALLOW_SCREENSHOTS, false);
    }

    public boolean isFirstPasswordGeneration() {
        // Falls back to true, so it stays true until setFirstPasswordGeneration(false) runs or the
        // preferences are cleared.
        return prefs.getBoolean(KEY_FIRST_PASSWORD_GENERATION, true);
    }

    public boolean isAppearanceNavibarColor() {
        return prefs.getBoolean(KEY_APPEARANCE_NAVBAR_COLOR, false);
    }

    public boolean isAppearanceOpenLabelList() {
        return prefs.getBoolean(KEY_APPEARANCE_OPEN_LABEL_LIST, false);
    }

    public boolean isAppearanceShowPasswords() {
        return prefs.getBoolean(KEY_APPEARANCE_SHOW_PASSWORDS, false);
    }

    public boolean isAppearanceShowNotification() {
        return prefs.getBoolean(KEY_APPEARANCE_SHOW_NOTIFICATION, false);
    }

    public boolean isShowRatingDialog() {
        // Also falls back to true, so a fresh install reports the dialog as enabled until
        // setShowRatingDialog(false) is called.
        return prefs.getBoolean(KEY_SHOW_RATING_DIALOG, true);
    }

    public boolean isShowSnackForCopying() {
        return prefs.getBoolean(KEY_SHOW_SNACK_FOR_COPYING, true);
    }

    public boolean isShowSnackForPassword() {
        return prefs.getBoolean(KEY_SHOW_SNACK_FOR_PASSWORD, true);
    }

    public boolean isShowWarningForImgAttachment() {
        return prefs.getBoolean(KEY_SHOW_WARNING_FOR_IMG_ATTACHMENT, true);
    }

    public boolean isWearOsPasswordEnabled() {
        return prefs.getBoolean(KEY_WEAR_OS_PASSWORD_ENABLED, false);
    }

    public void setDatabaseAutoBackup(boolean enabled) {
        putBoolean(KEY_DATABASE_AUTO_BACKUP, enabled);
    }

    public void setSecurityFingerprint(boolean enabled) {
        putBoolean(KEY_SECURITY_FINGERPRINT, enabled);
    }

    public void setFirstPasswordGeneration(boolean firstPasswordGeneration) {
        putBoolean(KEY_FIRST_PASSWORD_GENERATION, firstPasswordGeneration);
    }

    public void setAppearanceShowNotification(boolean showNotification) {
        putBoolean(KEY_APPEARANCE_SHOW_NOTIFICATION, showNotification);
    }

    public void setShowRatingDialog(boolean showRatingDialog) {
        putBoolean(KEY_SHOW_RATING_DIALOG, showRatingDialog);
    }

    public void setShowSnackForCopying(boolean showSnackForCopying) {
        putBoolean(KEY_SHOW_SNACK_FOR_COPYING, showSnackForCopying);
    }

    public void setShowSnackForPassword(boolean showSnackForPassword) {
        putBoolean(KEY_SHOW_SNACK_FOR_PASSWORD, showSnackForPassword);
    }

    public void setShowWarningForImgAttachment(boolean showWarningForImgAttachment) {
        putBoolean(KEY_SHOW_WARNING_FOR_IMG_ATTACHMENT, showWarningForImgAttachment);
    }

    public void setWearOsPasswordEnabled(boolean wearOsPasswordEnabled) {
        putBoolean(KEY_WEAR_OS_PASSWORD_ENABLED, wearOsPasswordEnabled);
    }

    /**
     * Stores the current time as the time of the last access.
     */
    public void updateLastAccess() {
        // Uses wall-clock milliseconds from System.currentTimeMillis, so the stored value can move
        // backwards if the device clock is changed.
        putLong(KEY_LAST_ACCESS, System.currentTimeMillis());
    }

    public void clear() {
        // Removes every entry in the default preferences file, not only the keys declared here,
        // because clear acts on the whole file.
        prefs.edit().clear().apply();
    }

}
