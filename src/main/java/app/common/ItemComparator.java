/*
 * Orders Contact items for display in one of three modes and falls back to locale-aware name
 * order. The mode can be changed after construction with setSortMode.
 */
package app.common;

import app.model.Contact;

import com.er.mo.libs.colorpicker.ColorComparator;

import java.text.Collator;
import java.util.Comparator;

// Sort modes: 1 = by timestamp (newest first), 2 = by color then name, otherwise by name.
public class ItemComparator implements Comparator<Contact> {
  private int sortMode = 0;

  private final Collator collator;
  private final ColorComparator colorComparator;

  public ItemComparator() {
    // A Collator for the default locale orders names by language rules rather than raw char codes.
    this.collator = Collator.getInstance();
    this.colorComparator = new ColorComparator();
  }

  public ItemComparator(int mode) {
    this();
    this.sortMode = mode;
  }

  public int compareItems(Contact one, Contact two) {
    // Newer items come first: createdAt 200 against 100 returns -1, placing the 200 item ahead.
    if (sortMode == 1) {
      if (one.getCreatedAt() < two.getCreatedAt()) {
        return +1;
      } else if (one.getCreatedAt() > two.getCreatedAt()) {
        return -1;
      } else {
        return 0;
      }
    }
    if (sortMode == 2) {
      int r = colorComparator.compareColors(one.getColorInt(), two.getColorInt());
      // Equal colors fall through to the name comparison below.
      if (r != 0) return r;
    }
    return collator.compare(one.getDisplayName(), two.getDisplayName());
  }

  public void setSortMode(int mode) {
    this.sortMode = mode;
  }

  @Override
  public int compare(Contact object1, Contact object2) {
    return compareItems(object1, object2);
  }
}
