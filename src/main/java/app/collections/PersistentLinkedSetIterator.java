/*
 * Iterates a chain whose order lives in a map from each element to its Links: it starts at the
 * head and follows each element's next link. It reads only the map given at construction, and that
 * map never changes, so later set operations do not affect it.
 */
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.arrays.PersistentArrayMap;

/**
 * Walks a PersistentLinkedSet from its head, following each element's next link until the
 * end-of-chain mark.
 */
public final class PersistentLinkedSetIterator implements Iterator {
    private final PersistentArrayMap entries;
    private Object nextElement;

    /**
     * A head of EndOfChain gives an empty walk.
     */
    public PersistentLinkedSetIterator(Object head, PersistentArrayMap entries) {
        this.nextElement = head;
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return this.nextElement != EndOfChain.INSTANCE;
    }

    @Override
    public Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        Object element = this.nextElement;
        // Every element on the chain must have Links in entries. For a missing one, get returns
        // null and this call fails with NullPointerException.
        this.nextElement = ((Links) this.entries.get(element)).getNext();
        return element;
    }
}
