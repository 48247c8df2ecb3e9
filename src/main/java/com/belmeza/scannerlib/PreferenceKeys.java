/*
 * Gives short constant names to the scanner's string resource ids: two preference keys, then
 * dialog button and progress texts.
 */
package com.belmeza.scannerlib;

/**
 * The scanner's preference keys and message strings under constant names.
 */
public final class PreferenceKeys {
    /**
     * These hold resource ids, not the key strings themselves, so resolve them with getString
     * before using them as SharedPreferences keys.
     */
    public static final int autoDetectKey = R.string.scan_auto_detect_key;
    public static final int flashModeKey = R.string.scan_flash_mode_key;
    public static final int cropDialogMessage = R.string.scan_crop_dialog_message;
    public static final int cropDialogPositive = R.string.scan_crop_dialog_positive;
    public static final int cropDialogNegative = R.string.scan_crop_dialog_negative;
    public static final int positiveButtonText = R.string.scan_ok;
    public static final int negativeButtonText = R.string.scan_cancel;
    public static final int loadingImagesMessage = R.string.scan_loading_images;
    public static final int readingPdfMessage = R.string.scan_reading_pdf;
    public static final int writingPdfMessage = R.string.scan_writing_pdf;
}
