/*
 * Makes WebView printable under Robolectric for tests that turn a loaded page into a PDF.
 * loadDataWithBaseURL fires the page-load client callbacks and then records the call.
 * createPrintDocumentAdapter returns an adapter over the HTML of the last recorded call. Its
 * layout step finishes at once. Its write step parses that HTML with OpenPDF's HTMLWorker into an
 * A4 document and copies the bytes to the destination descriptor. Only pages loaded through
 * loadDataWithBaseURL can be printed, since the adapter reads nothing else.
 */
package com.gartaza.faxlib.activities;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.PdfWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.StringReader;

/**
 * The host's WebView as a printer (Robolectric's gives no print adapter): a loaded page tells its
 * client it has finished, as a real one does, and prints its HTML to a real PDF drawn by OpenPDF.
 */
@Implements(WebView.class)
public class PrintingWebViewShadow extends ShadowWebView {

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        performSuccessfulPageLoadClientCallbacks();
        // The superclass keeps this call's arguments, which createPrintDocumentAdapter reads back.
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        // The HTML is taken when the adapter is made, so pages loaded afterwards do not change
        // what it prints.
        String html = getLastLoadDataWithBaseURL().data;
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel, LayoutResultCallback callback, Bundle extras) {
                // Layout reports changed content and a document info carrying only the name, with
                // no page count.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel, WriteResultCallback callback) {
                try {
                    // The whole PDF is built in memory first, so nothing reaches the destination
                    // if parsing fails partway.
                    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
                    Document document = new Document(PageSize.A4);
                    PdfWriter.getInstance(document, pdf);
                    document.open();
                    // With no style sheet passed, HTMLWorker turns the HTML into OpenPDF elements
                    // added in order.
                    for (Element element : HTMLWorker.parseToList(new StringReader(html), null)) {
                        document.add(element);
                    }
                    document.close();
                    new FileOutputStream(destination.getFileDescriptor()).write(pdf.toByteArray());
                    // All pages are reported written, whatever range was asked for.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (Exception e) {
                    // Any failure in parsing or writing goes to the print callback with the
                    // exception's message instead of being thrown.
                    callback.onWriteFailed(e.getMessage());
                }
            }
        };
    }
}
