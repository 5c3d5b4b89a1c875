/*
 * A sentinel compared by identity; the private constructor makes INSTANCE the only one.
 */
package app.collections;

/**
 * The end-of-chain mark: stands for "no element" as the head or tail of an empty set and as the
 * missing neighbour of the first or last element.
 */
public final class EndOfChain {
    public static final EndOfChain INSTANCE = new EndOfChain();

    private EndOfChain() {
    }

    @Override
    public String toString() {
        return "EndOfChain";
    }
}
