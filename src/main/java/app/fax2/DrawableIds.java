/*
 * Copies ten drawable resource ids from R into constants named in camel case, for example
 * placeholder_image as placeholderImage; each value is read from R when this class initialises.
 */
package app.fax2;

import com.gartaza.fax852.R;

/**
 * Icons and placeholders.
 */
public final class DrawableIds {
    public static final int camera = R.drawable.camera;
    public static final int errorIcon = R.drawable.error_icon;
    public static final int iconChecked = R.drawable.icon_checked;
    public static final int iconUnchecked = R.drawable.icon_unchecked;
    public static final int image = R.drawable.image;
    public static final int okIcon = R.drawable.ok_icon;
    public static final int pdf = R.drawable.pdf;
    public static final int placeholder = R.drawable.placeholder;
    public static final int placeholderImage = R.drawable.placeholder_image;
    public static final int sentIcon = R.drawable.sent_icon;
}
