/*
 * Holds a single fixed integer resource identifier as a public constant.
 */
package app.fax2;

public final class StringIds {
    public static final int stringIdA = 0x7f040133;
}
