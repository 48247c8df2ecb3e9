/*
 * Gives the scanner's layouts and one menu short constant names, each copied from the
 * scan_-prefixed resource id.
 */
package com.belmeza.scannerlib;

/**
 * The scanner screens' layouts, and the pager's popup menu, under constant names.
 */
public final class LayoutResources {
    public static final int activityFaceDetect = R.layout.scan_face_detect;
    public static final int activityImages = R.layout.scan_images;
    public static final int activitySignature = R.layout.scan_signature;
    public static final int editImage = R.layout.scan_edit_image;
    public static final int editTextDialog = R.layout.scan_edit_text_dialog;
    public static final int editTextLayout = R.layout.scan_edit_text_layout;
    public static final int fourThreeLayout = R.layout.scan_crop_four_three;
    public static final int normalLayout = R.layout.scan_crop;
    /**
     * This is the only entry taken from R.menu rather than R.layout, so it must be inflated with a
     * MenuInflater, not a LayoutInflater.
     */
    public static final int pageMenu = R.menu.scan_page_menu;
}
