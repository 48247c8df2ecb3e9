/*
 * Exposes a layout resource id from the viewer library's R class as a constant.
 */
package app.pdfviewer;

public final class ViewerLayoutIds {
 public static final int layoutId = com.gartaza.mypdfviewer.R.layout.activity_none_animation;
}
