/*
 * Exposes a single string resource identifier as a static constant.
 */
package com.belmeza.scannerlib;

public final class StringRes {
    public static final int stringIdMain = R.string.empty;
}
