package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.arrays.d_2;

/**
 * Walks a PersistentLinkedSet from its head, following each element's next link until the
 * end-of-chain mark.
 */
public final class c_2 implements Iterator {
    private final d_2 entries;
    private Object nextElement;

    public c_2(Object head, d_2 entries) {
        this.nextElement = head;
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return this.nextElement != m0.c_2.a;
    }

    @Override
    public Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        Object element = this.nextElement;
        this.nextElement = ((a_2) this.entries.get(element)).c();
        return element;
    }
}
