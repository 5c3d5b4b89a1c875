/*
 * Groups three fixed int constants named for layouts.
 */
package app.layout;

public abstract class LayoutIds {
  public static final int LAYOUT_FIRST = 2130968628;

  public static final int LAYOUT_SECOND = 2130969270;

  public static final int LAYOUT_THIRD = 2130969510;

}
