package transport.storage;

import android.content.Context;

import di.Preconditions;
import di.Supplier;
import inject.ContextProvider;

public final class DbNameFactory implements Supplier<String> {
  private final ContextProvider contextProvider;

  public DbNameFactory(ContextProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DbNameFactory create(ContextProvider contextProvider) {
    return new DbNameFactory(contextProvider);
  }

  public static String provideDbName(Context context) {
    // A null name from DbNameResolver is rejected here with this message.
    return (String) Preconditions.checkNotNull(DbNameResolver.resolve(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    // The context is fetched and the name resolved again on every get call; nothing is cached.
    return provideDbName((Context) contextProvider.get());
  }
}
