/*
 * Drives a PrintDocumentAdapter through the print framework's steps by hand: onStart, then
 * onLayout, then onWrite of every page into a descriptor opened on the target path. Every ending
 * goes through finish, whether success, failure, cancellation or a file that cannot be opened.
 * finish ends the adapter, closes the descriptor and calls the listener once.
 */
package pdf;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.IOException;

/**
 * Prints a document adapter (a WebView's) to a PDF file with the given attributes, without the
 * print dialog: layout, then write of all pages to the file.
 */
public class PdfConverter {

	public interface PdfConvertListener {
		void onSuccess(String pdfFile);

		void onFailure();
	}

	private final PrintAttributes attributes;

	public PdfConverter(PrintAttributes attributes) {
		this.attributes = attributes;
	}

	public void print(final PrintDocumentAdapter adapter, final String path, final PdfConvertListener listener) {
		adapter.onStart();
		// A null old-attributes argument marks this as the first layout. The write is started only
		// from inside the layout callback, so it always follows a finished layout.
		adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
				final ParcelFileDescriptor out;
				try {
					// Creates the file or truncates an existing one, so a shorter PDF leaves no
					// old bytes behind.
					out = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_CREATE
							| ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
				} catch (IOException e) {
					finish(adapter, null, listener, null);
					return;
				}
				adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
					@Override
					public void onWriteFinished(PageRange[] pages) {
						// An empty page range array counts as failure: the listener gets onFailure
						// even though the write finished.
						finish(adapter, out, listener, pages.length > 0 ? path : null);
					}

					@Override
					public void onWriteFailed(CharSequence error) {
						finish(adapter, out, listener, null);
					}

					@Override
					public void onWriteCancelled() {
						finish(adapter, out, listener, null);
					}
				});
			}

			@Override
			public void onLayoutFailed(CharSequence error) {
				finish(adapter, null, listener, null);
			}

			@Override
			public void onLayoutCancelled() {
				finish(adapter, null, listener, null);
			}
		}, null);
	}

	private static void finish(PrintDocumentAdapter adapter, ParcelFileDescriptor out, PdfConvertListener listener, String pdfFile) {
		// Every path pairs onStart with this onFinish. out is null when the file was never opened,
		// and a close failure is ignored so the listener is still called.
		adapter.onFinish();
		if (out != null) {
			try {
				out.close();
			} catch (IOException ignored) {
			}
		}
		if (pdfFile != null) {
			listener.onSuccess(pdfFile);
		} else {
			listener.onFailure();
		}
	}
}
