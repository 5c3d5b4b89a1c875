package m0;

/**
 * The end-of-chain mark: stands for "no element" as the head or tail of an empty set and as the
 * missing neighbour of the first or last element.
 */
public final class c_2 {
    public static final c_2 a = new c_2();

    private c_2() {
    }

    @Override
    public String toString() {
        return "EndOfChain";
    }
}
