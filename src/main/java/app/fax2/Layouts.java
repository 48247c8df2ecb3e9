package app.fax2;

import com.gartaza.fax852.R;

/**
 * Layout of the invitation screen.
 */
public final class Layouts {
    public static final int fragment_fax_detail = R.layout.fragment_fax_detail;
}
