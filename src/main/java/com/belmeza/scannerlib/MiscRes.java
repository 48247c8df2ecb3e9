/*
 * Gathers view ids, a drawable and a color resource identifier as static constants.
 */
package com.belmeza.scannerlib;

public final class MiscRes {
    /**
     * Four separate view id constants, one per numbered view.
     */
    public static final int resourceIdFirst = R.id.first;
    public static final int resourceIdSecond = R.id.second;
    public static final int resourceIdThird = R.id.third;
    public static final int resourceIdFourth = R.id.fourth;
    public static final int emptyThumbnail = R.drawable.scan_empty_thumbnail;
    public static final int primary = R.color.scan_primary;
}
