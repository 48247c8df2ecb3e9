// Stand-in for AndroidPdfViewer's PDFView (not served). No renderer is rebuilt: a plain scrolling column that
// shows the document's pages, rendered through pdfium's stand-in, and reports the page shown.
// Configurator members keep the one-letter names the app calls; the ones not listed in the class comment
// are accepted and have no effect here.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

public class PDFView extends ScrollView {
    private final LinearLayout pages;
    private b5.e_2 onPageChange;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getBottom() > t) {
                showPage(i);
                return;
            }
        }
    }

    private void showPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            if (onPageChange != null) {
                onPageChange.a(page, pages.getChildCount());
            }
        }
    }

    /** `b` default page, `l` password, `m` spacing in pixels, `h` page-change listener, `g` load. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private String password;
        private int spacing;
        private b5.e_2 listener;

        Configurator(File file) {
            this.file = file;
        }

        /**
         * This flag, like the other setters here that only return this, is ignored. The library
         * applies them to swiping, double tap, page fit, auto spacing, antialiasing, snapping and
         * fling.
         */
        public Configurator f(boolean enableSwipe) { return this; }

        public Configurator e(boolean enableDoubletap) { return this; }

        public Configurator b(int defaultPage) { this.defaultPage = defaultPage; return this; }

        public Configurator c(boolean swipeHorizontal) { return this; }

        public Configurator l(String password) { this.password = password; return this; }

        public Configurator d(boolean enableAnnotationRendering) { return this; }

        public Configurator m(int spacing) { this.spacing = spacing; return this; }

        public Configurator i(f5.b_2 pageFitPolicy) { return this; }

        public Configurator n(boolean autoSpacing) { return this; }

        public Configurator a(boolean enableAntialiasing) { return this; }

        public Configurator k(boolean pageSnap) { return this; }

        public Configurator j(boolean pageFling) { return this; }

        public Configurator h(b5.e_2 onPageChange) { this.listener = onPageChange; return this; }

        public void g() {
            pages.removeAllViews();
            onPageChange = listener;
            currentPage = -1;
            PdfiumCore core = new PdfiumCore(getContext());
            int width = getResources().getDisplayMetrics().widthPixels;
            try {
                PdfDocument doc = core.newDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), password);
                try {
                    for (int i = 0; i < core.getPageCount(doc); i++) {
                        // Every page is rendered up front as one full-width bitmap whose height
                        // keeps the page's proportions, where the library renders pages on demand.
                        // For example, a 595 by 842 point page at 1080 px wide gives 1080 * 842 /
                        // 595 = 1528 px high.
                        int height = width * core.getPageHeightPoint(doc, i) / core.getPageWidthPoint(doc, i);
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        core.renderPageBitmap(doc, bitmap, i, 0, 0, width, height);
                        ImageView page = new ImageView(getContext());
                        page.setImageBitmap(bitmap);
                        page.setAdjustViewBounds(true);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = spacing;
                        pages.addView(page, params);
                    }
                } finally {
                    core.closeDocument(doc);
                }
            } catch (IOException e) {
                Log.e("PDFView", "load failed", e);
                return;
            }
            showPage(Math.min(defaultPage, pages.getChildCount() - 1));
        }
    }
}
