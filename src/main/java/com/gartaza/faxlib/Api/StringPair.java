/*
 * Mutable pair of strings, both initialised to empty rather than null.
 */
package com.gartaza.faxlib.Api;

public class StringPair {
    public StringPair() {
        firstValue = "";
        secondValue = "";
    }

    public String firstValue;
    public String secondValue;
}
