/*
 * Copies four string resource ids from R under the resources' own names; the layout of the same
 * screen is in Layouts.
 */
package app.fax2;

import com.gartaza.fax852.R;

/**
 * Texts of the invitation screen.
 */
public final class Strings {
    public static final int noAccountMessage = R.string.noAccountMessage;
    public static final int promoCodeProgressMessage = R.string.promoCodeProgressMessage;
    public static final int shareChooserTitle = R.string.shareChooserTitle;
    public static final int webViewTitle = R.string.webViewTitle;
}
