package core;

import com.gartaza.fax852.R;

/**
 * Layout of the favourite details screen.
 */
public final class LayoutIds {
    public static final int activity_favorite_details = R.layout.activity_favorite_details;
}
