/*
 * Exposes the viewer library's app_name string resource id as a constant.
 */
package app.pdfviewer;

public final class ViewerStringIds {
  public static final int stringId = com.gartaza.mypdfviewer.R.string.app_name;
}
