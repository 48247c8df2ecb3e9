/*
 * Copies the ids of thirty-five layout resources from R into constants, each named as the
 * camel-case form of its resource, for example activity_create_galte_bex as
 * activityCreateGalteBex. The invitation screen's fragment_fax_detail is kept in Layouts instead.
 */
package app.fax2;

import com.gartaza.fax852.R;

/**
 * Layouts of the screens, rows and preferences.
 */
public final class LayoutIds2 {
    /**
     * Values are read from R when the class initialises, so none is a literal that could drift
     * from the resource table.
     */
    public static final int activityAnnouncement = R.layout.activity_announcement;
    public static final int activityCountryCodeList = R.layout.activity_country_code_list;
    public static final int activityCreateGalteBex = R.layout.activity_create_galte_bex;
    public static final int activityGalteBexDetail = R.layout.activity_galte_bex_detail;
    public static final int activityImageViewer = R.layout.activity_image_viewer;
    public static final int activityImportCsv = R.layout.activity_import_csv;
    public static final int activityMessages = R.layout.activity_messages;
    public static final int activitySchedule = R.layout.activity_schedule;
    public static final int activityScreenSlide = R.layout.activity_screen_slide;
    public static final int activitySimpleWebView = R.layout.activity_simple_web_view;
    public static final int activityTransferCredits = R.layout.activity_transfer_credits;
    public static final int contactPickerDialog = R.layout.contact_picker_dialog;
    public static final int creditsActivity = R.layout.credits_activity;
    public static final int faxItemLayout = R.layout.fax_item_layout;
    public static final int fragmentFavorites = R.layout.fragment_favorites;
    public static final int fragmentFaxList = R.layout.fragment_fax_list;
    public static final int galteBexList = R.layout.galte_bex_list;
    /**
     * A layout id; ResourceStyleables.iconPreference, of the same name, is the attribute array of
     * IconPreference.
     */
    public static final int iconPreference = R.layout.icon_preference;
    public static final int iconRow = R.layout.icon_row;
    public static final int layoutDraggableList = R.layout.layout_draggable_list;
    public static final int layoutHistoryDetails = R.layout.layout_history_details;
    public static final int layoutInApp = R.layout.layout_in_app;
    public static final int layoutListItem = R.layout.layout_list_item;
    public static final int layoutMessageDetails = R.layout.layout_message_details;
    public static final int layoutPreferenceValue = R.layout.layout_preference_value;
    public static final int layoutRow = R.layout.layout_row;
    public static final int pageLayout = R.layout.page_layout;
    public static final int preferenceWithValue = R.layout.preference_with_value;
    public static final int redeemCode = R.layout.redeem_code;
    public static final int splashScreen = R.layout.splash_screen;
    /**
     * From here on the entries leave the alphabetical order the list above keeps.
     */
    public static final int driveBackupItem = R.layout.drive_backup_item;
    public static final int driveRestoreList = R.layout.drive_restore_list;
    public static final int composePickContact = R.layout.compose_pick_contact;
    public static final int composeOrderDocuments = R.layout.compose_order_documents;
    public static final int activityRecipientDetail = R.layout.activity_recipient_detail;
}
