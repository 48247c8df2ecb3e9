/*
 * Holds a single integer view resource identifier as a compile-time constant.
 */
package app.resources;

public final class ViewIds {
    public static final int viewId = 2131362310;
}
