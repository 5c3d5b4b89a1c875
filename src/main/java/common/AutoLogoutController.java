/*
 * Interface with two calls, one that cancels an automatic logout and one that schedules it.
 */
package common;

/**
 * Receives the app's moves between foreground and background: the foreground cancels a pending
 * auto-logout, the background schedules one.
 */
public interface AutoLogoutController {

	void cancelAutoLogout();

	void scheduleAutoLogout();
}
