/*
 * Closes an evicted value when it can be closed and swallows any exception, so eviction carries
 * on.
 */
package app.cache;

/**
 * Releases a value that a cache has evicted: a Closeable or AutoCloseable value is closed, and a
 * failure to close is ignored. Null and other values are left as they are.
 */
public final class ValueReleaser {
    private ValueReleaser() {
    }

    public static void release(Object value) {
        // Closeable extends AutoCloseable, so one test covers both. Null fails instanceof and is
        // skipped.
        if (value instanceof AutoCloseable) {
            try {
                ((AutoCloseable) value).close();
            } catch (Exception ignored) {
                // the value is dropped either way
            }
        }
    }
}
