// Stand-in for pdfium-android's PdfiumCore (not served): opens, measures and renders pages through PDFBox,
// copying the rendered pixels into the Android Bitmap.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    /** A wrong or missing password throws an IOException, as pdfium's PdfPasswordException does. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            return new PdfDocument(PDDocument.load(in, password == null ? "" : password));
        }
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        // Returns the page index itself rather than a native page handle as pdfium does, so no
        // page needs opening first.
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) size(doc, index).getWidth();
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) size(doc, index).getHeight();
    }

    /** Draws the page scaled to width x height at (startX, startY) of the bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        try {
            // Only the width sets the scale, so the page keeps its aspect ratio and drawSizeY only
            // clips, whereas pdfium stretches the page to drawSizeX by drawSizeY.
            float scale = drawSizeX / size(doc, pageIndex).getWidth();
            BufferedImage image = new PDFRenderer(doc.document).renderImage(pageIndex, scale, ImageType.RGB);
            int w = Math.min(Math.min(drawSizeX, image.getWidth()), bitmap.getWidth() - startX);
            int h = Math.min(Math.min(drawSizeY, image.getHeight()), bitmap.getHeight() - startY);
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            bitmap.setPixels(pixels, 0, w, startX, startY, w, h);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
        }
    }

    private static PDRectangle size(PdfDocument doc, int index) {
        return doc.document.getPage(index).getCropBox();
    }
}
