/*
 * Holds one element's neighbours in a doubly linked chain whose links live in a map, not in node
 * objects. Each change produces a new Links and leaves the old one as it was for anyone still
 * holding it.
 */
package app.collections;

/**
 * The links of one element of a PersistentLinkedSet: its previous and next elements, or the
 * end-of-chain mark where it has none. Immutable: withNext and withPrevious return changed copies.
 */
public final class Links {
    private final Object previous;
    private final Object next;

    /**
     * No neighbour on either side: the links of a chain with one element.
     */
    public Links() {
        this(EndOfChain.INSTANCE, EndOfChain.INSTANCE);
    }

    /**
     * A previous neighbour and no next one, as for an element at the end of the chain.
     */
    public Links(Object previous) {
        this(previous, EndOfChain.INSTANCE);
    }

    private Links(Object previous, Object next) {
        this.previous = previous;
        this.next = next;
    }

    public final boolean hasNext() {
        // Compared by identity with the shared mark, so any other object, null included, counts as
        // a neighbour.
        return this.next != EndOfChain.INSTANCE;
    }

    public final boolean hasPrevious() {
        return this.previous != EndOfChain.INSTANCE;
    }

    public final Object getNext() {
        return this.next;
    }

    public final Object getPrevious() {
        return this.previous;
    }

    public final Links withNext(Object next) {
        return new Links(this.previous, next);
    }

    public final Links withPrevious(Object previous) {
        return new Links(previous, this.next);
    }
}
