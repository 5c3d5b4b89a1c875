/*
 * Holds one layout resource identifier as a compile-time int constant.
 */
package app.resources;

public abstract class LayoutRes {
   public static final int layoutId= 2130968921;
}
