/*
 * Sorts four entries with ItemComparator(2) and checks that colour decides first and name only
 * breaks ties. The expected red, green, blue order matches descending signed int values:
 * 0xFFFF0000 is -65536, 0xFF00FF00 is -16711936 and 0xFF0000FF is -16776961.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import app.model.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemComparatorColorTest {

    private static Contact entry(String name, int color) {
        return new Contact.Builder().displayName(name).name(name).color(color).build();
    }

    @Test
    public void colorSortOrdersByColorThenName() {
        Contact blue = entry("Alpha", 0xFF0000FF);
        Contact green = entry("Beta", 0xFF00FF00);
        Contact redB = entry("Bravo", 0xFFFF0000);
        Contact redA = entry("Adam", 0xFFFF0000);
        List<Contact> list = new ArrayList<>(Arrays.asList(blue, redB, green, redA));

        // The two reds tie on colour, so name decides: Adam comes before Bravo, even though Bravo
        // was listed first.
        Collections.sort(list, new ItemComparator(2));

        assertEquals(Arrays.asList(redA, redB, green, blue), list);
    }
}
