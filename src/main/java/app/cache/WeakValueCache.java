package app.cache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Cache holding its values through weak references.
 */
public final class WeakValueCache {
    private final HashMap entries = new HashMap();

    public final void clear() {
        this.entries.clear();
    }

    // Passes every cached value on and drops all entries.
    public final void evict(int level) {
        Iterator iterator = this.entries.entrySet().iterator();

        Object value;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            value = entry.getValue();
            // The weak reference may already be cleared, so null can be passed on here.
            ValueReleaser.release(((WeakReference) value).get());
            // Removing through the iterator avoids a ConcurrentModificationException during the
            // loop.
            iterator.remove();
        }

    }
}
