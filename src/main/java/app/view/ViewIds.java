/*
 * Groups three fixed int constants named for views.
 */
package app.view;

public abstract class ViewIds {
  public static final int VIEW_FIRST = 2131362095;

  public static final int VIEW_SECOND = 2131362393;

  public static final int VIEW_THIRD = 2131362481;

}
