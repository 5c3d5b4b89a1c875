/*
 * Exposes one integer identifier constant, layoutId, for use from code.
 */
package resources;

public abstract class LayoutRes {
      public static final int layoutId=2130969034;
}
