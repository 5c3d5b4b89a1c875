package app.collections;

import kotlin.collections.AbstractSet;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import app.arrays.d_2;

import app.collections.a_2;
import app.collections.c_2;

/**
 * Immutable set that keeps insertion order by storing the neighbours of each element in a persistent map.
 */
public final class PersistentLinkedSet extends AbstractSet implements i0.h_2 {
    public static final Factory FACTORY;
    public static final int NODE_CAPACITY = 8;
    /**
     * Every empty set from empty() or the factory is this one instance, with the same marker as
     * both head and tail.
     */
    private static final PersistentLinkedSet EMPTY;

    static {
        FACTORY = new PersistentLinkedSet.Factory();
        m0.c_2 emptyHead = m0.c_2.a;
        m0.c_2 emptyTail = m0.c_2.a;
        EMPTY = new PersistentLinkedSet(emptyHead, emptyTail, d_2.p.a());
    }

    private final d_2 entries;
    private final Object head;
    private final Object tail;

    public PersistentLinkedSet(Object head, Object tail, d_2 entries) {
        super();
        this.head = head;
        this.tail = tail;
        this.entries = entries;
    }

    public static final PersistentLinkedSet empty() {
        return EMPTY;
    }

    /**
     * Adding an element that is already present returns this instance, so the element keeps its
     * first position. Otherwise a new set is built and this one is never altered.
     */
    @Override
    public i0.h_2 add_2(Object o) {
        if (this.entries.containsKey(o)) {
            return this;
        } else if (this.isEmpty()) {
            d_2 newEntries = this.entries.s(o, new a_2());
            return new PersistentLinkedSet(o, o, newEntries);
        } else {
            Object lastElement = this.tail;
            Object lastLinks = this.entries.get(lastElement);
            Intrinsics.checkNotNull(lastLinks);

            a_2 tailNode = (a_2) lastLinks;
            // Two updates: the old tail's entry is rebuilt from o, then o gets an entry built from
            // the old tail. Head stays and o becomes the tail.
            d_2 newEntries = this.entries.s(lastElement, tailNode.e(o)).s(o, new a_2(lastElement));
            return new PersistentLinkedSet(this.head, o, newEntries);
        }
    }

    @Override
    public boolean contains(Object o) {
        return this.entries.containsKey(o);
    }

    /**
     * Size is the entry count. It matches the element count because add never stores an element
     * twice.
     */
    @Override
    public int getSize() {
        return this.entries.size();
    }

    @Override
    public Iterator iterator() {
        return new c_2(this.head, this.entries);
    }

    /**
     * Removing an absent element returns this instance. The element's entry is dropped before its
     * neighbours' entries are rebuilt, so each rebuild reads from the reduced map.
     */
    @Override
    public i0.h_2 remove_2(Object o) {
        a_2 node = (a_2) this.entries.get(o);
        if (node == null) {
            return this;
        } else {
            d_2 newEntries = this.entries.t(o);
            Object element;
            if (node.b()) {
                element = newEntries.get(node.d());
                Intrinsics.checkNotNull(element);

                a_2 previous = (a_2) element;
                newEntries = newEntries.s(node.d(), previous.e(node.c()));
            }

            if (node.a()) {
                element = newEntries.get(node.c());
                Intrinsics.checkNotNull(element);

                a_2 next = (a_2) element;
                newEntries = newEntries.s(node.c(), next.f(node.d()));
            }

            // Head moves to node.c() only when node.b() is false, and tail moves to node.d() only
            // when node.a() is false; otherwise both carry over.
            element = !node.b() ? node.c() : this.head;
            Object newTail = !node.a() ? node.d() : this.tail;
            return new PersistentLinkedSet(element, newTail, newEntries);
        }
    }


    public static final class Factory {
        private Factory() {
        }

        public final i0.h_2 create() {
            return PersistentLinkedSet.empty();
        }
    }
}
