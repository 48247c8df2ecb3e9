/*
 * Gathers the scanner library's generated view id integers into one holder of public static final
 * fields, each copied from the R.id field with the same name, so other code can reach these ids
 * through this class. The class has no instance state, and no field changes after class
 * initialization.
 */
package com.belmeza.scannerlib;

/**
 * The scanner screens' view ids (and the popup's delete item) under constant names.
 */
public final class ViewIds {
    /**
     * Each field is assigned once, when the JVM initializes this class, by reading the matching
     * R.id field, so adding a view id means adding the layout id and a line here with the same
     * name.
     */
    public static final int autoDetectToggle = R.id.autoDetectToggle;
    public static final int backButton = R.id.backButton;
    /**
     * The crop handles use eight separate ids: four edge handles (bottom, left, right, top) and
     * four corner handles (top-left, top-right, bottom-left, bottom-right).
     */
    public static final int bottomEdgeHandle = R.id.bottomEdgeHandle;
    public static final int bottomLeftHandle = R.id.bottomLeftHandle;
    public static final int bottomRightHandle = R.id.bottomRightHandle;
    public static final int cameraButton = R.id.cameraButton;
    public static final int cameraView = R.id.cameraView;
    public static final int cancelButton = R.id.cancelButton;
    public static final int captureButton = R.id.captureButton;
    public static final int checkButton = R.id.checkButton;
    public static final int circularProgress = R.id.circularProgress;
    public static final int closeButton = R.id.closeButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int countdownText = R.id.countdownText;
    public static final int cropButton = R.id.cropButton;
    public static final int cropView = R.id.cropView;
    public static final int dateButton = R.id.dateButton;
    public static final int decreaseButton = R.id.decreaseButton;
    /**
     * Fields are kept in ASCII name order, with capitals before lowercase, which is why
     * detectProgressBar comes before detectingLabel; this order makes a missing or duplicate id
     * easy to spot.
     */
    public static final int deleteMenuItem = R.id.deleteMenuItem;
    public static final int detectProgressBar = R.id.detectProgressBar;
    public static final int detectingLabel = R.id.detectingLabel;
    public static final int detectingOverlay = R.id.detectingOverlay;
    public static final int detectingSpinner = R.id.detectingSpinner;
    public static final int dialogEditText = R.id.dialogEditText;
    public static final int doneButton = R.id.doneButton;
    public static final int editButton = R.id.editButton;
    public static final int editText = R.id.editText;
    public static final int flashButton = R.id.flashButton;
    public static final int imageView = R.id.imageView;
    public static final int increaseButton = R.id.increaseButton;
    public static final int leftEdgeHandle = R.id.leftEdgeHandle;
    public static final int loupe = R.id.loupe;
    public static final int moreButton = R.id.moreButton;
    public static final int pageIndicator = R.id.pageIndicator;
    public static final int pageNumberText = R.id.pageNumberText;
    public static final int previewImage = R.id.previewImage;
    public static final int resetButton = R.id.resetButton;
    public static final int retakeButton = R.id.retakeButton;
    public static final int rightEdgeHandle = R.id.rightEdgeHandle;
    public static final int rotateButton = R.id.rotateButton;
    public static final int saveButton = R.id.saveButton;
    public static final int signButton = R.id.signButton;
    public static final int signaturePad = R.id.signaturePad;
    public static final int statusText = R.id.statusText;
    public static final int stickerButton = R.id.stickerButton;
    public static final int stickerContainer = R.id.stickerContainer;
    public static final int stickerView = R.id.stickerView;
    public static final int textButton = R.id.textButton;
    public static final int textSizeLabel = R.id.textSizeLabel;
    public static final int textSizeSeekBar = R.id.textSizeSeekBar;
    public static final int thumbnailView = R.id.thumbnailView;
    public static final int topEdgeHandle = R.id.topEdgeHandle;
    public static final int topLeftHandle = R.id.topLeftHandle;
    public static final int topRightHandle = R.id.topRightHandle;
    public static final int unusedHintText = R.id.unusedHintText;
    public static final int viewPager = R.id.viewPager;
    /**
     * Like every field here, this value is whatever the build assigns to the matching R.id entry,
     * so compare it only for equality with ids from the same build.
     */
    public static final int zoomLayout = R.id.zoomLayout;
}
