package app.common;

import androidx.lifecycle.d_2;
import androidx.lifecycle.e_2;
import androidx.lifecycle.o_2;

public final class AppLifecycleObserver implements e_2 {

  private final FileUtils listener;

  public AppLifecycleObserver(FileUtils listener) {
    this.listener = listener;
  }

  @Override
  public void d(o_2 owner) {
    d_2.d(this, owner);
  }

  @Override
  public void e(o_2 owner) {
    d_2.b(this, owner);
  }

  @Override
  public void h(o_2 owner) {
    d_2.a(this, owner);
  }

  @Override
  public void n(o_2 owner) {
    d_2.c(this, owner);
  }

  @Override
  public void q(o_2 owner) {
    // Only this callback and the one below reach the listener, each after the default handling has
    // run.
    d_2.e(this, owner);
    this.listener.onForeground();
  }

  @Override
  public void w(o_2 owner) {
    d_2.f(this, owner);
    this.listener.onBackground();
  }
}
