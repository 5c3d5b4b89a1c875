/*
 * Ties automatic logout to the lifecycle it observes. Stopping schedules a logout through the
 * controller, and starting again cancels it. The create, resume, pause and destroy callbacks only
 * run the default behaviour.
 */
package app.common;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import common.AutoLogoutController;

public final class AppLifecycleObserver implements DefaultLifecycleObserver {

  private final AutoLogoutController listener;

  public AppLifecycleObserver(AutoLogoutController listener) {
    this.listener = listener;
  }

  @Override
  public void onCreate(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onCreate(owner);
  }

  @Override
  public void onResume(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onResume(owner);
  }

  @Override
  public void onPause(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onPause(owner);
  }

  @Override
  public void onDestroy(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onDestroy(owner);
  }

  @Override
  public void onStart(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onStart(owner);
    // Cancelling on start means a logout scheduled by an earlier stop does not fire if the owner
    // comes back first.
    this.listener.cancelAutoLogout();
  }

  @Override
  public void onStop(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onStop(owner);
    this.listener.scheduleAutoLogout();
  }
}
