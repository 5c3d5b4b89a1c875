/*
 * Exposes one integer identifier constant, dimenId, for use from code.
 */
package resources;

public abstract class DimenRes {
    public static final int dimenId=2131165285;
}
