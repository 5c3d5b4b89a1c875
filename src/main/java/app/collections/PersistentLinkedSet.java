/*
 * Maps each element to a Links value naming its previous and next element, with head and tail
 * naming the first and last, so order survives in a map keyed by element. plus appends at the tail
 * by rewriting the old tail's links, and minus deletes an entry and splices its two neighbours
 * together; each returns a new set built from the updated map. Iteration is handed the head and
 * the map so it can follow the links from the first element onward.
 */
package app.collections;

import kotlin.collections.AbstractSet;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import app.arrays.PersistentArrayMap;

/**
 * Immutable set that keeps insertion order by storing the neighbours of each element in a persistent map.
 */
public final class PersistentLinkedSet extends AbstractSet implements PersistentSet {
    public static final Factory FACTORY;
    public static final int NODE_CAPACITY = 8;
    private static final PersistentLinkedSet EMPTY;

    static {
        FACTORY = new PersistentLinkedSet.Factory();
        // One shared empty instance; EndOfChain in head and tail marks that there is no first or
        // last element yet.
        EMPTY = new PersistentLinkedSet(EndOfChain.INSTANCE, EndOfChain.INSTANCE, PersistentArrayMap.Companion.empty());
    }

    private final PersistentArrayMap entries;
    private final Object head;
    private final Object tail;

    public PersistentLinkedSet(Object head, Object tail, PersistentArrayMap entries) {
        this.head = head;
        this.tail = tail;
        this.entries = entries;
    }

    public static final PersistentLinkedSet empty() {
        return EMPTY;
    }

    @Override
    public PersistentSet plus(Object o) {
        // A duplicate returns this set, so the element keeps its original position and the entry
        // count stays equal to the element count.
        if (this.entries.containsKey(o)) {
            return this;
        } else if (this.isEmpty()) {
            // The first element is both head and tail, and its Links holds no neighbours.
            PersistentArrayMap newEntries = this.entries.put(o, new Links());
            return new PersistentLinkedSet(o, o, newEntries);
        } else {
            Object lastElement = this.tail;
            Object lastLinks = this.entries.get(lastElement);
            // In a non-empty set the tail must be a key in the map; if it is missing, checkNotNull
            // throws.
            Intrinsics.checkNotNull(lastLinks);

            Links tailNode = (Links) lastLinks;
            // Example: for a, b adding c rewrites b's links so its next is c, stores c with
            // previous b, and makes c the new tail while head stays a.
            PersistentArrayMap newEntries = this.entries.put(lastElement, tailNode.withNext(o)).put(o, new Links(lastElement));
            return new PersistentLinkedSet(this.head, o, newEntries);
        }
    }

    @Override
    public boolean contains(Object o) {
        return this.entries.containsKey(o);
    }

    /**
     * Size is the entry count. It matches the element count because plus never stores an element
     * twice.
     */
    @Override
    public int getSize() {
        return this.entries.size();
    }

    @Override
    public Iterator iterator() {
        return new PersistentLinkedSetIterator(this.head, this.entries);
    }

    @Override
    public PersistentSet minus(Object o) {
        Links node = (Links) this.entries.get(o);
        if (node == null) {
            return this;
        } else {
            // The entry is removed first, then each neighbour's links are rewritten in the reduced
            // map. Example: removing b from a, b, c sets a's next to c and c's previous to a,
            // leaving head a and tail c.
            PersistentArrayMap newEntries = this.entries.remove(o);
            Object element;
            if (node.hasPrevious()) {
                element = newEntries.get(node.getPrevious());
                Intrinsics.checkNotNull(element);

                Links previous = (Links) element;
                newEntries = newEntries.put(node.getPrevious(), previous.withNext(node.getNext()));
            }

            if (node.hasNext()) {
                element = newEntries.get(node.getNext());
                Intrinsics.checkNotNull(element);

                Links next = (Links) element;
                newEntries = newEntries.put(node.getNext(), next.withPrevious(node.getPrevious()));
            }

            // Head moves to the next element only when there is no previous one, and tail moves to
            // the previous element only when there is no next one; otherwise both carry over.
            element = !node.hasPrevious() ? node.getNext() : this.head;
            Object newTail = !node.hasNext() ? node.getPrevious() : this.tail;
            return new PersistentLinkedSet(element, newTail, newEntries);
        }
    }


    public static final class Factory {
        private Factory() {
        }

        public final PersistentSet create() {
            // Hands back the shared empty instance rather than allocating a new set.
            return PersistentLinkedSet.empty();
        }
    }
}
