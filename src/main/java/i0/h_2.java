package i0;

import java.util.Set;

/**
 * A persistent set: add_2 and remove_2 return the changed set and leave this one as it is.
 */
public interface h_2 extends Set {
    h_2 add_2(Object element);

    h_2 remove_2(Object element);
}
