package com.belmeza.scannerlib;

/**
 * The scanner's integer resources under constant names.
 */
public final class IntegerRes {
    public static final int disabledAlpha = R.integer.scan_disabled_alpha;
}
