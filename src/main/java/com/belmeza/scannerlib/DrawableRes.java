/*
 * Gives the scanner's drawables short constant names, each holding the id of the matching
 * scan_-prefixed R.drawable entry.
 */
package com.belmeza.scannerlib;

/**
 * The scanner's drawables under constant names.
 */
public final class DrawableRes {
    public static final int bom_stk_crop = R.drawable.scan_bom_stk_crop;
    public static final int bom_stk_flip = R.drawable.scan_bom_stk_flip;
    public static final int bom_stk_flip_h = R.drawable.scan_bom_stk_flip_h;
    public static final int bom_stk_flip_mirror = R.drawable.scan_bom_stk_flip_mirror;
    public static final int bom_stk_flip_v = R.drawable.scan_bom_stk_flip_v;
    public static final int bom_stk_origin = R.drawable.scan_bom_stk_origin;
    public static final int bom_stk_trans_shape = R.drawable.scan_bom_stk_trans_shape;
    /**
     * These three icons are named for the flash modes auto, off and on.
     */
    public static final int flashAuto = R.drawable.scan_flash_auto;
    public static final int flashOff = R.drawable.scan_flash_off;
    public static final int flashOn = R.drawable.scan_flash_on;
    public static final int stamp = R.drawable.scan_stamp;
}
