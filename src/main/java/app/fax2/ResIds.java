/*
 * Copies nine resource ids from R into constants read when the class initialises: eight drawables
 * and one colour.
 */
package app.fax2;

import com.gartaza.fax852.R;

/**
 * Icons of the lists, the action bar and notifications.
 */
public final class ResIds {
    public static final int actionBarIcon = R.drawable.action_bar_icon;
    public static final int avatarPlaceholder = R.drawable.avatar_placeholder;
    public static final int iconMultiple = R.drawable.icon_multiple;
    public static final int iconPage = R.drawable.icon_page;
    public static final int iconPages = R.drawable.icon_pages;
    public static final int iconScheduling = R.drawable.icon_scheduling;
    public static final int iconSingle = R.drawable.icon_single;
    /**
     * Named differently from its resource, notification_icon.
     */
    public static final int smallIcon = R.drawable.notification_icon;
    /**
     * A colour resource, not a drawable, though it is kept with the icons.
     */
    public static final int refreshColor = R.color.fav_refresh;
}
