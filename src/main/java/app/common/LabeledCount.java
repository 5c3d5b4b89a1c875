/*
 * Immutable value pairing a label with a count, compared and hashed on both fields.
 */
package app.common;

import java.util.Objects;

public final class LabeledCount {
  private final String label;
  private final int count;

  public LabeledCount(String label, int count) {
    this.label = label;
    this.count = count;
  }

  private boolean isEqual(Object o) {
    if (o instanceof LabeledCount) {
      LabeledCount other = (LabeledCount) o;
      if (count == other.count && Objects.equals(label, other.label)) {
        return true;
      }
    }
    return false;
  }

  private Object[] fieldValues() {
    return new Object[]{label, count};
  }

  public String getLabel() {
    return label;
  }

  public int getCount() {
    return count;
  }

  @Override
  public final boolean equals(Object o) {
    return isEqual(o);
  }

  @Override
  public final int hashCode() {
    // The hash agrees with equals: 31 times count plus the label's hash, where a null label adds
    // 0, so count 2 with a null label gives 62.
    return ObjectHash.combineObject(count, label);
  }

  @Override
  public final String toString() {
    // Prints the label under the name a and the count under b.
    return ToStringHelper.format(fieldValues(), LabeledCount.class, "a;b");
  }
}
