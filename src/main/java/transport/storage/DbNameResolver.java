/*
 * A static helper that derives the events database file name from the context's package name.
 */
package transport.storage;

import android.content.Context;

/**
 * Names the events database of an app: its package name with ".transport.db". A context with no
 * package name has no database name and gets null.
 */
public final class DbNameResolver {

  private DbNameResolver() {
  }

  public static String resolve(Context context) {
    String packageName = context.getPackageName();
    // For package name a.b this gives a.b.transport.db. The name itself is not checked in any
    // other way.
    return packageName == null ? null : packageName + ".transport.db";
  }
}
