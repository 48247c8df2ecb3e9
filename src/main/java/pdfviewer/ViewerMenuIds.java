package pdfviewer;

/** The PDF viewer's toolbar menu. */
public final class ViewerMenuIds {
	public static final int mainMenu = com.gartaza.mypdfviewer.R.menu.pdf_viewer_menu;
}
