package app.collections;

/**
 * The links of one element of a PersistentLinkedSet: its previous and next elements, or the
 * end-of-chain mark where it has none. Immutable: e and f return changed copies.
 */
public final class a_2 {
    private final Object previous;
    private final Object next;

    public a_2() {
        this(m0.c_2.a, m0.c_2.a);
    }

    public a_2(Object previous) {
        this(previous, m0.c_2.a);
    }

    private a_2(Object previous, Object next) {
        this.previous = previous;
        this.next = next;
    }

    // has a next element
    public final boolean a() {
        return this.next != m0.c_2.a;
    }

    // has a previous element
    public final boolean b() {
        return this.previous != m0.c_2.a;
    }

    public final Object c() {
        return this.next;
    }

    public final Object d() {
        return this.previous;
    }

    // the same links with next set to x
    public final a_2 e(Object x) {
        return new a_2(this.previous, x);
    }

    // the same links with previous set to x
    public final a_2 f(Object x) {
        return new a_2(x, this.next);
    }
}
