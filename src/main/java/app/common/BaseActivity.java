/*
 * Shared base for the app's screens. It applies the stored theme and window flags, blocks a screen
 * when no session token exists, carries an integer mode from screen to screen, and manages a
 * billing connection and a notification-permission request. onCreate reads settings and sets the
 * theme before the super call, then checks the session and reads the mode from the launching
 * intent. startActivity copies the current mode into every outgoing intent, so the value follows
 * the user across screens. Changes to appearance or screenshot preferences recreate the activity
 * after a short delay; the listener is registered in onResume and removed in onDestroy.
 */
package app.common;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.WindowManager;

import app.backup.AppPreferences;
import app.backup.PasswordStore;
import billing.BillingListener;
import billing.BillingManager;
import app.model.Contact;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.LoginActivity;
import com.er.mo.apps.mypasswords.NavigationActivity;
import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;
import com.er.mo.apps.mypasswords.ViewImageActivity;

import java.util.Date;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * Base class of all activities.
 */
public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity
    implements BillingListener, SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Created at the start of onCreate, so it is null before then; every settings read in this class
   * depends on it.
   */
  protected AppPreferences settings;
  /**
   * Must be set through setActivityClass before onCreate runs, because applyTheme,
   * applyThemeColors and ensureAuthenticated call equals on it.
   */
  private String activityName = null; // full class name
  /**
   * Read from the launching intent in onCreate and copied into every intent passed to
   * startActivity; it is 0 when the extra is absent.
   */
  private int mode = 0;
  /**
   * Non-null only between initSession and stopSession; initSession reuses an existing instance
   * instead of creating a second one.
   */
  private BillingManager billingManager;
  /**
   * Stored by requestNotificationPermission so the launcher result, which arrives later, can reach
   * the caller.
   */
  private PermissionCallback permissionCallback;

  public interface PermissionCallback { void onResult(boolean granted); }

  /**
   * Registered as a field initializer because AndroidX requires result launchers to be registered
   * before the activity is started; the result is forwarded to the stored callback.
   */
  private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
      new ActivityResultContracts.RequestPermission(),
      granted -> {
        notifyPermissionResultFromLauncher(this, (Boolean) granted);
      });

  private static void notifyPermissionResultFromLauncher(BaseActivity activity, Boolean granted) {
    activity.notifyPermissionResult(granted);
  }

  private void notifyPermissionResult(Boolean granted) {
    permissionCallback.onResult(granted);
  }

  /**
   * Theme values 0 to 4 each select a style pair, and NavigationActivity gets the NoActionBar
   * variant of the pair. Any other value makes no setTheme call, so the theme from the manifest
   * stays.
   */
  private void applyTheme() {
    // disable theme for fullscreen image activity
    if (activityName.equals(ViewImageActivity.class.getName())) return;

    final boolean noActionBar = activityName.equals(NavigationActivity.class.getName());

    int theme = settings.getAppearanceTheme();
    switch (theme) {
      case 0:
        setTheme(
          noActionBar ? R.style.AppThemeDefaultNoActionBar
            : R.style.AppThemeDefault
        );
        break;
      case 1:
        setTheme(
          noActionBar ? R.style.AppThemeLightBlueNoActionBar
            : R.style.AppThemeLightBlue
        );
        break;
      case 2:
        setTheme(
          noActionBar ? R.style.AppThemeDarkBlueNoActionBar
            : R.style.AppThemeDarkBlue
        );
        break;
      case 3:
        setTheme(
          noActionBar ? R.style.AppThemeBlueGrayNoActionBar
            : R.style.AppThemeBlueGray
        );
        break;
      case 4:
        setTheme(
          noActionBar ? R.style.AppThemePurpleNoActionBar
            : R.style.AppThemePurple
        );
        break;
    }
  }

  private void unregisterPreferenceListener() {
    settings.unregisterListener(this);
  }

  private void restart() {
    recreate();
  }

  /**
   * Show "loading" notification.
   */
  public void showProgressNotification() {
    UiHelper.createNotificationChannel(this);

    String title = this.getString(R.string.dialog_progress_please_wait);
    String subtitle = " "; // single space as content text
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id_notification");
    builder.setContentTitle(title)
            .setContentText(subtitle)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setColor(Color.WHITE)
            .setProgress(0, 0, true);
    notificationManager.notify(2011, builder.build());
  }

  /**
   * Cancel/hide "loading" notification.
   */
  public void cancelNotification() {
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
    notificationManager.cancel(2011);
  }

  /**
   * Store the current time as install time if none is stored yet.
   */
  public void recordInstallTime() {
    // A stored value of 0 means no time has been recorded, so only the first call writes and later
    // calls keep the original time.
    if (settings.getStartTrialPeriodMillis() == 0L) {
      long installTime = (new Date()).getTime();
      settings.setStartTrialPeriodMillis(installTime);
    }
  }

  protected void stopSession() {
    // Releasing and clearing the manager lets a later initSession build a fresh one; a second call
    // finds null and does nothing.
    if (billingManager != null) {
      billingManager.release();
      billingManager = null;
    }
  }

  public int getMode() {
    return mode;
  }

  private void registerPreferenceListener() {
    settings.registerListener(this);
  }

  public boolean isModeTwo() {
    return mode == 2;
  }

  public boolean isModeZero() {
    return mode == 0;
  }

  /**
   * @return true while the current time is less than four days after the recorded install time
   */
  public boolean isTrialExpired() {
    long trialStart = settings.getStartTrialPeriodMillis();
    // Without a recorded start the answer is false. Example: a start of T gives an end of T plus
    // 345600000 ms, and any current time earlier than that end yields true.
    if (trialStart == 0L) return false;
    long time = trialStart + 345600000L; // four days in milliseconds
    Date triaEnd = new Date(time);
    final Date d = new Date();
    return d.before(triaEnd);
  }

  protected void initSession() {
    if (billingManager == null) {
      billingManager = new BillingManager(this, this, UiHelper.decodeTextA(), UiHelper.decodeTextB());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Settings must exist before applyTheme, which reads the stored theme from them.
    this.settings = new AppPreferences(this);

    // apply theme before "super"
    applyTheme();
    // The theme has to be in place before any views are inflated, which is why applyTheme precedes
    // this call.
    super.onCreate(savedInstanceState);

    // block screenshots unless allowed
    if (!settings.isSecurityAllowScreenshots()) {
      // The secure flag keeps window content out of screenshots; changing the setting recreates
      // the activity, so this check runs again with the new value.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    applyKeepScreenOn();

    // With no session, ensureAuthenticated starts the logout flow and finishes this activity, so
    // the rest of setup is skipped.
    if (!ensureAuthenticated(true)) return;

    // read mode
    readMode(getIntent());

    // Mode 0 opens a billing session, mode 2 does neither step, and every other mode updates the
    // last-access time.
    if (isModeZero()) {
      initSession();
    } else if (!isModeTwo()) {
      settings.updateLastAccess();
    }

    applyThemeColors();
  }

  /**
   * Apply color to ActionBar, StatusBar and optionally for NavigationBar.
   */
  protected void applyThemeColors() {
    Resources.Theme theme = getTheme();

    // no themeColor for NavigationActivity
    if (!activityName.equals(NavigationActivity.class.getName())) {
      // ActionBar
      TypedValue actionBarColor = new TypedValue();
      // If the theme lacks colorPrimary, the action bar keeps its default background.
      if (theme.resolveAttribute(R.attr.colorPrimary, actionBarColor, true)) {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(actionBarColor.data));
      }
    }

    // StatusBar and NavigationBar
    TypedValue statusBarColor = new TypedValue();
    // colorPrimaryVariant drives both system bars; the navigation bar is recoloured only when the
    // user setting is on.
    if (theme.resolveAttribute(R.attr.colorPrimaryVariant, statusBarColor, true)) {
      getWindow().setStatusBarColor(statusBarColor.data);

      if (settings.isAppearanceNavibarColor()) {
        getWindow().setNavigationBarColor(statusBarColor.data);
      }
    }
  }

  /**
   * Apply given color to ActionBar, StatusBar and optionally for NavigationBar.
   */
  protected void applyThemeColor(int color) {
    int theme = settings.getAppearanceTheme();

    // Only themes 0, 1 and 2 accept a custom color; for any other theme value the call changes
    // nothing.
    if (theme == 0 ||
            theme == 1 ||
            theme == 2) {
      // ActionBar
      getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));

      // StatusBar and NavigationBar
      getWindow().setStatusBarColor(color);
      if (settings.isAppearanceNavibarColor()) {
        getWindow().setNavigationBarColor(color);
      }
    }
  }

  /**
   * Set ActionBar title.
   *
   * @param textResId string resource id
   */
  protected void setActionBarTitleRes(int textResId) {
    getSupportActionBar().setTitle(textResId);
  }

  protected void setActionBarTitle(String text) {
    getSupportActionBar().setTitle(text);
  }

  /**
   * Store the class name used for the theme and session checks.
   *
   * @param activityClass caller class
   */
  protected void setActivityClass(Class activityClass) {
    this.activityName = activityClass.getName();
  }

  /**
   * Keep the soft keyboard hidden.
   */
  protected void configureSoftInput() {
    getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
    );
  }

  /**
   * Keep the screen on if enabled in the settings.
   */
  protected void applyKeepScreenOn() {
    if (settings.isSecurityStayAwake()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  @Override
  protected void onDestroy() {
    // Billing is released and the preference listener removed before super, so neither keeps a
    // reference into this activity once it is destroyed.
    stopSession();
    unregisterPreferenceListener();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      Intent upIntent = NavUtils.getParentActivityIntent(this);
      // When the parent belongs to another task, a new back stack is built from the parent chain;
      // otherwise the parent is brought forward and the screens above it are cleared.
      if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
        TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(upIntent)
                .startActivities();
      } else {
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NavUtils.navigateUpTo(this, upIntent);
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Checked again on every resume, so coming back to this screen after the session token is gone
    // sends the user to logout.
    if (!ensureAuthenticated(true)) return;
    registerPreferenceListener();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // restart to apply changes of appearance or screenshot settings
    if ("appearance_theme2".equals(key) || "appearance_navibar_color".equals(key)) {
      // recreate runs 300 ms later on the main thread, and onCreate then reapplies the theme, bar
      // colors and screenshot flag from the updated settings.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          restart();
        }
      }, 300);
    } else if ("security_allow_screenshots".equals(key)) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          restart();
        }
      }, 300);
    }
  }

  /**
   * Ask for runtime “Notifications” permission on Android 13+ (API 33).
   * @param callback receives true if granted.
   */
  public void requestNotificationPermission(PermissionCallback callback) {
    this.permissionCallback = callback;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      permissionCallback.onResult(true); // below API 33, permission is granted by default
      return;
    }
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            == PackageManager.PERMISSION_GRANTED) {
      permissionCallback.onResult(true); // already granted
      return;
    }
    // The result arrives through permissionLauncher and reaches the callback stored above.
    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
  }

  @Override
  public void onPurchase(Purchase p1) {
  }

  @Override
  public void onBillingUpdate() {
  }

  @Override
  public void onBillingError(BillingResult result) {
    UiHelper.showToastText(this, "Billing client response code error: " + result.getResponseCode() + ". " + result.getDebugMessage());
  }

  @Override
  public void startActivity(Intent intent) {
    // Every launched screen inherits the current mode, which its onCreate reads back through
    // readMode.
    intent.putExtra("com.er.mo.apps.mypasswords.EXTRA_QMTEORTVEFURQ", mode);
    super.startActivity(intent);
  }

  @Override
  public void setMode(int value) {
    this.mode = value;
  }

  private void readMode(Intent intent) {
    // Falls back to 0 when the extra is missing, which makes onCreate open a billing session.
    mode = intent.getIntExtra("com.er.mo.apps.mypasswords.EXTRA_QMTEORTVEFURQ", 0);
  }

  protected Contact getExtraItem() {
    final Contact item;
    // From API 33 the typed overload is used; older versions use the untyped call with a cast.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      item = getIntent().getSerializableExtra("com.er.mo.apps.mypasswords.EXTRA_TUERU", Contact.class);
    } else {
      item = (Contact) getIntent().getSerializableExtra("com.er.mo.apps.mypasswords.EXTRA_TUERU");
    }
    // The entry is filled and decoded only when a session exists. Otherwise the item is returned
    // as it came from the intent, or null when the extra is missing.
    if (item != null && ensureAuthenticated(false)) {
      PasswordStore.getInstance().fillEntry(this, item);
      item.decode(App.getInstance().newReadCipher());
    }
    return item;
  }

  protected boolean ensureAuthenticated(boolean redirect) {
    // do not check session for login activity
    if (activityName.equals(LoginActivity.class.getName())) return true;
    boolean authenticated = App.getInstance().hasSessionToken();
    // With redirect false the method only reports the state, as getExtraItem needs; with true it
    // also starts logout and finishes the activity.
    if (redirect && !authenticated) {
      UiHelper.startLogout(this, true);
      finish();
    }
    return authenticated;
  }
}
