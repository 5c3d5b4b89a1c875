/*
 * Extends Set with plus and minus, which return a set with the element added or removed while the
 * receiver keeps its contents.
 */
package app.collections;

import java.util.Set;

/**
 * A persistent set: plus and minus return the changed set and leave this one as it is.
 */
public interface PersistentSet extends Set {
    PersistentSet plus(Object element);

    PersistentSet minus(Object element);
}
