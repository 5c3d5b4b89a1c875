package app.common;

import android.app.NotificationChannel;

/**
 * Helper class for creating {@code NotificationChannel}s.
 */
public abstract class NotificationChannels {

  /**
   * Creates a notification channel.
   *
   * @param channelId the channel id.
   * @param channelName the channel name.
   * @param importance the channel importance.
   * @return the resulting {@code NotificationChannel}.
   */
  public static NotificationChannel createChannel(String channelId, CharSequence channelName,
      int importance) {
    // NotificationChannel exists only from API 26, so callers must check the SDK level before
    // calling this.
    return new NotificationChannel(channelId, channelName, importance);
  }
}
