/*
 * Orders SerializedItem values by their text using a Collator for the default locale, so sorting
 * follows language rules rather than char codes.
 */
package app.common;

import app.model.SerializedItem;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparator for sorting Item by name.
 */
public class NameComparator implements Comparator<SerializedItem> {
    private final Collator collator;

    public NameComparator() {
        this.collator = Collator.getInstance();
    }

    public int compareByName(SerializedItem one, SerializedItem two) {
        return collator.compare(one.getText(), two.getText());
    }

    @Override
    public int compare(SerializedItem o1, SerializedItem o2) {
        return compareByName(o1, o2);
    }
}
