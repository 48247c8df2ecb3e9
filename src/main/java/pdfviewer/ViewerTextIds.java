/*
 * Resource ids from the viewer library's R, read by the PDF viewer screen for its print, download,
 * open, dismiss and share texts.
 */
package pdfviewer;

/** Strings of the PDF viewer screen. */
public final class ViewerTextIds {
	public static final int printTitle = com.gartaza.mypdfviewer.R.string.pdf_print_title;
	public static final int downloadMessage = com.gartaza.mypdfviewer.R.string.pdf_download_message;
	public static final int openLabel = com.gartaza.mypdfviewer.R.string.pdf_open_label;
	public static final int dismissLabel = com.gartaza.mypdfviewer.R.string.pdf_dismiss_label;
	public static final int shareTitle = com.gartaza.mypdfviewer.R.string.pdf_share_title;
}
