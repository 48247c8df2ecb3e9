/*
 * Ids from the viewer library's R for the PDF viewer's toolbar, floating button, page counter, PDF
 * view and its share, save and print menu items.
 */
package pdfviewer;

/** View and menu item ids of the PDF viewer screen. */
public final class ViewerViewIds {
	public static final int toolbar = com.gartaza.mypdfviewer.R.id.pdfToolbar;
	public static final int fab = com.gartaza.mypdfviewer.R.id.pdfFab;
	public static final int pageCounterView = com.gartaza.mypdfviewer.R.id.pdfPageCounter;
	public static final int pdfView = com.gartaza.mypdfviewer.R.id.pdfView;
	public static final int shareItem = com.gartaza.mypdfviewer.R.id.pdfShareItem;
	public static final int saveItem = com.gartaza.mypdfviewer.R.id.pdfSaveItem;
	public static final int printItem = com.gartaza.mypdfviewer.R.id.pdfPrintItem;
}
