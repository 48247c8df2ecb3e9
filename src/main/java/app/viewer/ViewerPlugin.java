package app.viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;

/**
 * The PDF engine the app registers at start (app.pdfviewer.PdfViewerPlugin) and reaches through
 * pdf.PdfEngine.
 */
public interface ViewerPlugin {
	String getVersion();

	/** Page count and a small thumbnail of the first page. */
	PdfResult<PdfPageInfo> getFirstPageInfo(String fileName, String password);

	/** True when the password opens the file. */
	boolean validatePdf(String fileName, String password);

	int getPageCount(String fileName, String password);

	/** Renders every page to an image file made by the sink; null on failure. */
	String[] renderPagesToImages(String fileName, String password, ImageFileSink sink);

	/** Writes the file to out without its password. */
	boolean exportPdf(String fileName, String password, File out);

	boolean isAvailable();

	String getName();

	/** True when the file cannot be opened without a password. */
	boolean probeFile(String fileName);

	Intent createViewerIntent(Context ctx, String file, String bookName);

	Bitmap renderThumbnail(String fileName, String password, int pageNum);
}
