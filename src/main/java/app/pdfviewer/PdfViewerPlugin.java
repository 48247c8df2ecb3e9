/*
 * Adapts PDF files to a viewer plugin interface: it counts pages, renders page bitmaps and JPEG
 * files through PdfiumCore, checks and exports files through k3_2 and s3_2, and builds the intent
 * that opens the viewer activity. Each PdfiumCore path follows the same steps. It opens the file
 * read-only as a ParcelFileDescriptor, creates a PdfiumCore with the provider's Context, and opens
 * the document with the caller's password. It then releases everything in a finally block. No
 * document state is shared between calls, so each method opens and closes its own descriptor.
 * Failures come back as -1, null, false or a PdfResult that holds the exception, not as thrown
 * exceptions.
 */
package app.pdfviewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.viewer.ContextProvider;
import app.viewer.ImageFileSink;
import app.viewer.PdfPageInfo;
import app.viewer.PdfResult;
import app.viewer.ViewerPlugin;

import com.gartaza.mypdfviewer.MyPDFViewerActivity;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rb.l_2;

import xb.k3_2;
import xb.s3_2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfViewerPlugin implements ViewerPlugin {
	/**
	 * Supplies the Android Context that each PdfiumCore here is built with; it is set once in the
	 * constructor and read through getContextProvider or directly.
	 */
	ContextProvider provider;
	/**
	 * Each message written to this SLF4J logger is also sent to android.util.Log under tag "abc".
	 */
	Logger log = LoggerFactory.getLogger(PdfViewerPlugin.class);
	public PdfViewerPlugin(ContextProvider p) {
		provider = p;
	}

	/**
	 * Public entry point for files without a password; it forwards null as the password to
	 * newDocument.
	 */
	public static int countPdfPages(Context context, String filepath) {
	    return countPdfPages(context, filepath, null);
	}

	/**
	 * Returns the page count, or -1 when the file cannot be opened or newDocument or getPageCount
	 * throws IOException.
	 */
	private static int countPdfPages(Context context, String filepath, String password) {
	    File file = new File(filepath);
	    ParcelFileDescriptor pfd = null;

	    try {
	        pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return -1;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return -1;
	    }

	    PdfiumCore pdfiumCore = new PdfiumCore(context);
	    PdfDocument pdfDocument = null;
	    try {
	        pdfDocument = pdfiumCore.newDocument(pfd, password);
			return pdfiumCore.getPageCount(pdfDocument);
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        // Once a document exists, cleanup goes through closeDocument; the descriptor is closed
	        // directly only when newDocument failed or was never reached.
	        if (pdfDocument != null) {
	            pdfiumCore.closeDocument(pdfDocument);
	        } else {
	            closeQuietly(pfd);
	        }
	    }

	    return - 1;
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	/**
	 * Reports the page count and, for a document with at least one page, a small rendering of page
	 * 0; any exception is returned inside the PdfResult instead of thrown.
	 */
	@Override
	public PdfResult<PdfPageInfo> getFirstPageInfo(String fileName, String password){
		PdfPageInfo info = new PdfPageInfo();
		log.debug("calling getSimplePDFResult...");
		Log.d("abc", "calling getSimplePDFResult...");
		PdfDocument pdfDocument = null;
		PdfiumCore pdfiumCore = null;
		ParcelFileDescriptor pfd = null;
		try {
			File file = new File(fileName);
			pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			Context context = getContextProvider().getContext();
			pdfiumCore = new PdfiumCore(context);
			pdfDocument = pdfiumCore.newDocument(pfd, password);

			int pageCount = pdfiumCore.getPageCount(pdfDocument);
			Log.d("abc", String.format("pdf pageCount: %d", pageCount));
			info.setPageCount(pageCount);
			int i = 0;
			// A zero page count leaves the thumbnail unset, and only index 0 is rendered because i
			// is never advanced.
			if (pageCount > 0) {
				int pageNum = i;
				Log.d("abc", String.format("process pageCount: %d", pageNum));
				pdfiumCore.openPage(pdfDocument, pageNum);

				int width = pdfiumCore.getPageWidthPoint(pdfDocument, pageNum);
				int height = pdfiumCore.getPageHeightPoint(pdfDocument, pageNum);

				float widthStandard = 96;
				float heightStandard = 128;
				// Fits the page into a 96x128 box and keeps its aspect ratio: a 192x128-point page
				// gives k = min(0.5, 1.0) = 0.5 and a 96x64 bitmap.
				float k = Math.min(widthStandard/(float)width, heightStandard/(float)height);
				width = (int)(width*k);
				height = (int)(height*k);
				// RGB_565 has no alpha channel and uses two bytes per pixel.
				Bitmap.Config config = Bitmap.Config.RGB_565;
				log.debug(String.format("image width: %d, height: %d, config: %s", width, height, config.toString()));
				Log.d("abc", String.format("image width: %d, height: %d, config: %s", width, height, config.toString()));
				Bitmap bitmap = Bitmap.createBitmap(width, height, config);

				pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNum, 0, 0, bitmap.getWidth(), bitmap.getHeight());
				Log.d("abc", String.format("process pageCount: %d", pageNum));
				info.setThumbnail(bitmap);
			}

			return new PdfResult<PdfPageInfo>(info);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return new PdfResult<PdfPageInfo>(e);
		}catch (Exception e) {
			e.printStackTrace();
			return new PdfResult<PdfPageInfo>(e);
		} finally {
			if (pdfDocument != null) {
				pdfiumCore.closeDocument(pdfDocument);
			} else {
				closeQuietly(pfd);
			}
		}
	}

	/**
	 * True only if constructing k3_2 from the path and the password's bytes (platform default
	 * charset) does not throw; a null password throws in getBytes and yields false.
	 */
	@Override
	public boolean validatePdf(String fileName, String password) {
		k3_2 pdfDocument = null;
		try {
			try {
				Log.d("abc", "open pdf...");
				pdfDocument = new k3_2(fileName, password.getBytes());
				Log.d("abc", "open pdf. ok: ");
				return true;
			}
			catch (Exception e) {
				Log.d("abc", "open pdf. error: " + e.getMessage());
				e.printStackTrace();
				return false;
			}

		} finally {
			// j() is called on any constructed instance, and its exceptions are swallowed so the
			// value returned from the try block stands.
			if (pdfDocument != null) {
				try {
					pdfDocument.j();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Delegates to countPdfPages with the caller's password, so -1 again signals failure.
	 */
	@Override
	public int getPageCount(String fileName, String password) {
		Log.d("abc", String.format("Start get page count"));
		Context context = getContextProvider().getContext();
		return countPdfPages(context, fileName, password);
	}

	/**
	 * Renders every page to a JPEG file and returns the absolute paths indexed by page. A
	 * zero-page document gives an empty array, and any exception gives null.
	 */
	@Override
	public String[] renderPagesToImages(String fileName, String password, ImageFileSink sink){
		PdfDocument pdfDocument = null;
		PdfiumCore pdfiumCore = null;
		ParcelFileDescriptor pfd = null;
		try {
			File file = new File(fileName);
			pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			Context context = getContextProvider().getContext();
			provider.getContext().getCacheDir();

			pdfiumCore = new PdfiumCore(context);
			pdfDocument = pdfiumCore.newDocument(pfd, password);

			int pageCount = pdfiumCore.getPageCount(pdfDocument);
			String[] outs = new String[pageCount];
			for (int i = 0; i < pageCount; i++) {
				int pageNum = i;
				pdfiumCore.openPage(pdfDocument, pageNum);

				int width = pdfiumCore.getPageWidthPoint(pdfDocument, pageNum);
				int height = pdfiumCore.getPageHeightPoint(pdfDocument, pageNum);

				float widthStandard = 1920;
				float heightStandard = 2560;

				// Fits each page into 1920x2560 and keeps its aspect ratio: a 960x640-point page
				// gives k = min(2.0, 4.0) = 2.0 and a 1920x1280 bitmap.
				float k = Math.min(widthStandard/(float)width, heightStandard/(float)height);
				width = (int)(width*k);
				height = (int)(height*k);
				Bitmap.Config config = Bitmap.Config.RGB_565;

				Bitmap bitmap = Bitmap.createBitmap(width, height, config);

				pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNum, 0, 0, bitmap.getWidth(), bitmap.getHeight());
				log.debug(String.format("image width: %d, height: %d, config: %s", width, height, config.toString()));
				Log.d("abc", String.format("image width: %d, height: %d, config: %s", width, height, config.toString()));
				// The sink gets the base name "image" plus the zero-based page index, and the
				// suffix ".jpg".
				File outImg = sink.createFile("image" + String.valueOf(pageNum), ".jpg");
				saveBitmapAsJpeg(bitmap, outImg);
				outs[pageNum] = outImg.getAbsolutePath();
				// Progress is one-based: after page 0 of 3 the sink gets (1, 3), and the last call
				// is (pageCount, pageCount).
				sink.onProgress(pageNum + 1, pageCount);
			}

			return outs;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pdfDocument != null) {
				pdfiumCore.closeDocument(pdfDocument);
			} else {
				closeQuietly(pfd);
			}
		}

		return null;
	}

	/**
	 * Builds k3_2 from the path and the password bytes, then gives it to s3_2 together with a
	 * stream on out and calls a(). It returns true when all of that completes and false on any
	 * exception, including a null password.
	 */
	@Override
	public boolean exportPdf(String fileName, String password, File out) {
		k3_2 pdfDocument = null;
		try {
			try {
				pdfDocument = new k3_2(fileName, password.getBytes());
				FileOutputStream os = new FileOutputStream(out.getPath());
				try {
					s3_2 pdfStamper = new s3_2(pdfDocument, os);
					pdfStamper.a();
				} finally {
					// The output stream is closed here, even when s3_2 throws, before the outer
					// finally calls j() on the document.
					os.close();
				}
				// the reader is closed in the finally block below
				return true;
			}
			catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			catch (l_2 e) {
				e.printStackTrace();
				return false;
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		} finally {
			if (pdfDocument != null) {
				try {
					pdfDocument.j();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Reports availability unconditionally and makes no check.
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getName() {
		return "androidviewer";
	}

	// returns true when the file cannot be opened without a password
	@Override
	public boolean probeFile(String f) {
		// Only IOException from the one-argument k3_2 constructor maps to true; any other
		// exception propagates to the caller.
		k3_2 r = null;
		try {
			r = new k3_2(f);
		} catch (IOException e) {
			e.printStackTrace();
			return true;
		} finally {
			if (r != null) {
				try {
					r.j();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * Builds an explicit intent for MyPDFViewerActivity with the path under extra key "fileName"
	 * and the display name under "title"; nothing is started here.
	 */
	@Override
	public Intent createViewerIntent(Context ctx, String file, String bookName) {
		Intent intent = new Intent(ctx, MyPDFViewerActivity.class);
		intent.putExtra("fileName", file);
		intent.putExtra("title", bookName);
		return intent;
	}

	/**
	 * Renders one zero-based page into an RGB_565 bitmap fitted to the same 1920x2560 box as
	 * renderPagesToImages. It returns null when the file cannot be opened or PdfiumCore throws
	 * IOException.
	 */
	@Override
	public Bitmap renderThumbnail(String fileName, String password, int pageNum) {
		PdfDocument pdfDocument = null;

		ParcelFileDescriptor pfd = null;

		try {
			File file = new File(fileName);
			pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		Context context = getContextProvider().getContext();
		PdfiumCore pdfiumCore = new PdfiumCore(context);

		try {
			pdfDocument = pdfiumCore.newDocument(pfd, password);
			pdfiumCore.openPage(pdfDocument, pageNum);

			int width = pdfiumCore.getPageWidthPoint(pdfDocument, pageNum);
			int height = pdfiumCore.getPageHeightPoint(pdfDocument, pageNum);

			float widthStandard = 1920;
			float heightStandard = 2560;

			float k = Math.min(widthStandard/(float)width, heightStandard/(float)height);
			width = (int)(width*k);
			height = (int)(height*k);
			Bitmap.Config config = Bitmap.Config.RGB_565;

			Bitmap bitmap = Bitmap.createBitmap(width, height, config);

			pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNum, 0, 0, bitmap.getWidth(), bitmap.getHeight());

			return bitmap;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (pdfDocument != null) {
				pdfiumCore.closeDocument(pdfDocument);
			} else {
				closeQuietly(pfd);
			}
		}

		return null;
	}

	public ContextProvider getContextProvider() {
		return provider;
	}

	/**
	 * Closes the descriptor only if it is non-null and ignores IOException; it is used on the
	 * paths where no document was created.
	 */
	private static void closeQuietly(ParcelFileDescriptor pfd) {
		if (pfd != null) {
			try {
				pfd.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100; an IOException, including one from opening the
	 * file, is logged under tag PDFTools and not rethrown.
	 */
	public void saveBitmapAsJpeg(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException ex) {
			Log.e("PDFTools", "Exception in snappedStillImage", ex);
		}
	}
}
