/*
 * Holds one string resource identifier as a compile-time int constant.
 */
package app.resources;

public abstract class StringRes {
   public static final int stringId= 2132018350;
}
