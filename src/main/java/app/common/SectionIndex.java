/*
 * Maps list positions to sections and back. buildIndex fills both tables and the title array,
 * which the getters then read.
 */
package app.common;

import android.util.SparseIntArray;

import app.model.Contact;

import java.util.ArrayList;
import java.util.List;

// Groups list positions into sections by the first character of each name.
public class SectionIndex {
  private final SparseIntArray sectionByPosition;
  private final SparseIntArray positionBySection;

  private String[] sectionTitles = null;

  public SectionIndex() {
    sectionByPosition = new SparseIntArray();
    positionBySection = new SparseIntArray();
  }

  public int getPositionForSection(int section) {
    // SparseIntArray.get returns 0 for an unknown key, so an out-of-range section maps to position
    // 0.
    return positionBySection.get(section);
  }

  public int getSectionForPosition(int position) {
    return sectionByPosition.get(position);
  }

  public String[] getSectionTitles() {
    return sectionTitles;
  }

  public void buildIndex(List<Contact> list) {
    sectionByPosition.clear();
    positionBySection.clear();

    ArrayList<String> sections = new ArrayList<String>();
    int sectionCount = 0;
    String previousSectionChar = null;
    int count = list.size();
    for (int i = 0; i < count; i++) {
      String name = list.get(i).getDisplayName();

      // Names must be non-empty, and the list should already be sorted, because only adjacent
      // equal first characters share a section; the comparison is case-sensitive.
      String sectionChar = String.valueOf(name.charAt(0));
      if (! sectionChar.equals(previousSectionChar)) {
        sections.add(sectionChar);
        // Example: Anna, Alex, Bob gives titles A and B, positions 0 and 2 for those sections, and
        // sections 0, 0, 1 for the three positions.
        positionBySection.append(sectionCount, i);
        sectionByPosition.append(i, sectionCount);
        sectionCount++;
        previousSectionChar = sectionChar;
      } else {
        sectionByPosition.append(i, sectionCount - 1);
      }
    }

    sectionTitles = new String[sections.size()];
    sections.toArray(sectionTitles);
  }

}
