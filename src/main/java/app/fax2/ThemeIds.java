/*
 * Holds a single fixed integer resource identifier as a public constant.
 */
package app.fax2;

public final class ThemeIds {
    public static final int defaultIdA = 0x7f130005;
}
