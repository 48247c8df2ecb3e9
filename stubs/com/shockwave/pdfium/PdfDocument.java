// Stand-in for pdfium-android's PdfDocument (not served): an open document, held as a PDFBox PDDocument.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }
}
