/*
 * Holds integer resource identifiers, one fixed and one taken from the generated R class.
 */
package app.fax2;

import com.gartaza.fax852.R;

public final class ExtraIds {
    public static final int extraIdA = 0x7f070059;

    public static final int badgeTextSize = R.dimen.badgeTextSize;
}
