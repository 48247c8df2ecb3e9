/*
 * Holds three fixed integer resource identifiers and one array resource id from the generated R
 * class.
 */
package app.fax2;

import com.gartaza.fax852.R;

public final class LayoutIds {
    public static final int layoutIdA = 0x7f030002;
    public static final int layoutIdB = 0x7f030013;
    public static final int layoutIdC = 0x7f030014;

    public static final int addDocumentOptions = R.array.addDocumentOptions;
}
