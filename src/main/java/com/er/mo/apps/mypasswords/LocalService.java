/*
 * Bound service that keeps the ongoing notification in line with preferences and locks the vault
 * on screen-off or on an app-wide local broadcast. onCreate sets up the notification channel and
 * the notification, then registers two receivers: one with the system for screen-off and one with
 * LocalBroadcastManager for the app's own action. onDestroy undoes both. A local broadcast either
 * locks, refreshes the notification, or is passed to a callback that a bound client set through
 * setCallback.
 */
package com.er.mo.apps.mypasswords;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import app.backup.AppPreferences;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalService extends Service {

	/**
	 * showNotification adds FLAG_IMMUTABLE on Android 12 and later; OR-ing it in again on later
	 * calls changes nothing.
	 */
	private int notificationFlags = PendingIntent.FLAG_UPDATE_CURRENT;
	private final IBinder binder = new LocalBinder();
	/**
	 * At most one client receives unhandled actions, and each setCallback call replaces the
	 * previous one.
	 */
	private ActionCallback callback = null;

	public class LocalBinder extends Binder {

		LocalService getService() {
			// Return this instance of LocalService so clients can call public methods
			return LocalService.this;
		}
	}

	// Interface for allowing activities to receive callbacks received by LocalService
	public interface ActionCallback {
		void onAction(Context context, Intent intent);
	}

	/* Logs out when auto exit is enabled. */
	public void lockVault() {

		AppPreferences p = new AppPreferences(this);
		// With auto exit turned off, both screen-off and lock broadcasts leave the session open.
		if (p.isSecurityAutoExit()) {
			cancelNotification();
			UiHelper.startLogout(this, false);
		}
	}

	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				lockVault();
			}
		}
	};

	private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The extras are checked in order, so an intent carrying both flags locks and does not
			// refresh. The callback sees only intents that carry neither flag.
			if ("com.er.mo.apps.mypasswords.ACTION_TEDQUJPURDVNU".equals(intent.getAction())) {

				if (intent.getBooleanExtra("com.er.mo.apps.mypasswords.EXTRA_RVJVFBUFA", false)) {
					lockVault();
				} else if (intent.getBooleanExtra("com.er.mo.apps.mypasswords.EXTRA_USUZJFUSUOXVQEFUR", false)) {
					updateNotification();
				} else if (callback != null) {
					callback.onAction(context, intent);
				}
			}
		}
	};

	public void cancelNotification() {
		// 2006 matches the id posted in showNotification, so this call removes that notification.
		NotificationManagerCompat.from(this).cancel(2006);
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	public void showNotification() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Android 12 and later require each PendingIntent to state whether it is mutable.
			notificationFlags |= PendingIntent.FLAG_IMMUTABLE;
		}

		// Sets an ID for the notification
		int notificationId = 2006;

		// Build a PendingIntent for the notification
		Intent onClickIntent = new Intent(this, NotificationActivity.class);

		/* This is the pending intent generated when the user taps on the notification panel. */
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, onClickIntent, notificationFlags);

		// Build a PendingIntent for the notification action
		Intent exitIntent = new Intent(this, LogoutActivity.class);
		// NEW_TASK together with CLEAR_TASK starts LogoutActivity in a fresh task, replacing
		// whatever that task held.
		exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		/* This is the pending intent for the exit action. Contains the activity
		   that will logout the user from the application. */
		PendingIntent exitPendingIntent = PendingIntent.getActivity(this, 0, exitIntent, notificationFlags);

		NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.ic_notification, getResources().getString(R.string.button_exit), exitPendingIntent).build();

		// setOngoing keeps the notification from being swiped away. setOnlyAlertOnce avoids a
		// repeat alert when showNotification reposts under the same id.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id_notification")
				.setSmallIcon(R.drawable.ic_stat_notification)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(getResources().getString(R.string.notification_text_app_running))
				.setContentIntent(contentIntent)
				.setCategory(Notification.CATEGORY_STATUS)
				.setOngoing(true)
				.addAction(action)
				.setOnlyAlertOnce(true);

		// Start up this notification
		NotificationManagerCompat.from(this).notify(notificationId, builder.build());
	}

	public void updateNotification() {

		AppPreferences p = new AppPreferences(this);

		if (p.isAppearanceShowNotification()) {
			showNotification();
		} else {
			cancelNotification();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		// The channel must exist before updateNotification posts, because the builder names
		// "channel_id_notification".
		UiHelper.createNotificationChannel(this);
		updateNotification();

		IntentFilter screenOffIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, screenOffIntentFilter);

		LocalBroadcastManager localBroadcasts = LocalBroadcastManager.getInstance(this);
		localBroadcasts.registerReceiver(actionReceiver, new IntentFilter("com.er.mo.apps.mypasswords.ACTION_TEDQUJPURDVNU"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		this.callback = null;
		cancelNotification();
		// Each receiver registered in onCreate is unregistered here.
		unregisterReceiver(screenOffReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
	}
}
