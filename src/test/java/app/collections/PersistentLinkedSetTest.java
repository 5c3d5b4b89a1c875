package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

import i0.h_2;

public class PersistentLinkedSetTest {

    private static List<Object> items(h_2 set) {
        List<Object> list = new ArrayList<>();
        for (Object o : set) {
            list.add(o);
        }
        return list;
    }

    private static h_2 of(Object... elements) {
        h_2 set = PersistentLinkedSet.FACTORY.create();
        for (Object e : elements) {
            set = set.add_2(e);
        }
        return set;
    }

    @Test
    public void addKeepsInsertionOrderAndLeavesOldSet() {
        h_2 ab = of("b", "a");
        h_2 abc = ab.add_2("c");

        assertEquals(Arrays.asList("b", "a", "c"), items(abc));
        assertEquals(3, abc.size());
        assertTrue(abc.contains("c"));
        assertEquals(Arrays.asList("b", "a"), items(ab));
        assertFalse(ab.contains("c"));
    }

    @Test
    public void addingPresentElementReturnsSameSet() {
        h_2 set = of("x", "y");
        assertSame(set, set.add_2("x"));
        assertEquals(Arrays.asList("x", "y"), items(set.add_2("x")));
    }

    @Test
    public void removeRelinksHeadTailAndMiddle() {
        h_2 set = of(1, 2, 3, 4);

        assertEquals(Arrays.asList(2, 3, 4), items(set.remove_2(1)));
        assertEquals(Arrays.asList(1, 2, 3), items(set.remove_2(4)));
        h_2 noMiddle = set.remove_2(2);
        assertEquals(Arrays.asList(1, 3, 4), items(noMiddle));
        // the relinked neighbours keep working for later changes
        assertEquals(Arrays.asList(1, 4, 5), items(noMiddle.remove_2(3).add_2(5)));
        assertEquals(Arrays.asList(1, 2, 3, 4), items(set));
        assertSame(set, set.remove_2(9));
    }

    @Test
    public void removingLastElementGivesEmptySetThatTakesNewOnes() {
        h_2 empty = of("only").remove_2("only");
        assertTrue(empty.isEmpty());
        assertEquals(Arrays.asList("z"), items(empty.add_2("z")));

        Iterator<?> it = empty.iterator();
        assertFalse(it.hasNext());
        try {
            it.next();
            throw new AssertionError("next past the end");
        } catch (NoSuchElementException expected) {
        }
    }
}
