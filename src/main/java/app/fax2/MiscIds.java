/*
 * Holds two fixed integer resource identifiers as public constants.
 */
package app.fax2;

public final class MiscIds {
    public static final int miscIdA = 0x7f06001e;
    public static final int miscIdB = 0x7f060295;
}
