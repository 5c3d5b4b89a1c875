/*
 * Dagger factory that supplies the database name by passing the injected Context to
 * DbNameResolver.resolve.
 */
package transport.storage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DbNameFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public DbNameFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DbNameFactory create(Provider<Context> contextProvider) {
    return new DbNameFactory(contextProvider);
  }

  /**
   * A null name from the resolver becomes a NullPointerException carrying the message below
   * instead of being injected.
   */
  public static String provideDbName(Context context) {
    return Preconditions.checkNotNull(DbNameResolver.resolve(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    // Fetches the Context from the provider on every call, so the name is resolved again each
    // time.
    return provideDbName(contextProvider.get());
  }
}
