/*
 * Copies twenty menu resource ids from R into constants; most names are the camel-case form of the
 * resource, for example menu_history_details as menuHistoryDetails.
 */
package app.fax2;

import com.gartaza.fax852.R;

/**
 * Options, action-mode and popup menus.
 */
public final class MenuIds {
    public static final int actionModeMenu = R.menu.action_mode_menu;
    public static final int attachment = R.menu.attachment;
    public static final int countryCodeList = R.menu.country_code_list;
    public static final int favoritesActionMode = R.menu.favorites_action_mode;
    public static final int favoritesOptions = R.menu.favorites_options;
    public static final int faxJobsMenu = R.menu.fax_jobs_menu;
    public static final int galteBexDetailMenu = R.menu.galte_bex_detail_menu;
    public static final int imageViewerMenu = R.menu.image_viewer_menu;
    public static final int menuHistoryDetails = R.menu.menu_history_details;
    public static final int menuInApp = R.menu.menu_in_app;
    public static final int menuMessageDetails = R.menu.menu_message_details;
    public static final int menuMultiChoice = R.menu.menu_multi_choice;
    public static final int menuScreenSlide = R.menu.menu_screen_slide;
    /**
     * Out of alphabetical order and, like search_view, it keeps the resource's snake_case name.
     */
    public static final int menu_cab = R.menu.menu_cab;
    public static final int messageSelection = R.menu.message_selection;
    public static final int messages = R.menu.messages;
    public static final int recipient = R.menu.recipient;
    /**
     * searchMenu and search_view are two separate menu resources.
     */
    public static final int searchMenu = R.menu.search_menu;
    public static final int search_view = R.menu.search_view;
    /**
     * Also out of alphabetical order.
     */
    public static final int main = R.menu.main;
}
