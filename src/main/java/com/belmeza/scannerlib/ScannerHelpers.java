/*
 * A final class with no members or behavior of its own.
 */
package com.belmeza.scannerlib;

public final class ScannerHelpers {
}
