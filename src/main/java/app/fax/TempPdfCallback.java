/*
 * Handles the result of printing a page that was loaded from a temporary HTML file. Once the print
 * yields a PDF path or fails, it deletes the file at parent.filePath. It opens the PDF in the
 * viewer on success and dismisses the parent's progress HUD on error or completion.
 */
package app.fax;

import android.content.Intent;
import app.viewer.ViewerPlugin;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import pdf.PdfEngine;

import java.io.File;

class TempPdfCallback implements Observer<String> {
    final TempPdfWebViewClient parent;

    TempPdfCallback(TempPdfWebViewClient parent) {
        this.parent = parent;
    }

    @Override
    public void onSubscribe(Disposable d) {
        parent.disposables.add(d);
    }

    @Override
    public void onNext(String s) {
        File pdfFile = new File(parent.filePath);
        // An empty filePath, which is left when no temp file could be created, names no existing
        // file, so nothing is deleted.
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        ViewerPlugin viewerPlugin = PdfEngine.getInstance();
        Intent intent = viewerPlugin.createViewerIntent(parent.context, s, parent.title);
        parent.context.startActivity(intent);
    }

    @Override
    public void onError(Throwable e) {
        File pdfFile = new File(parent.filePath);
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        WebViewPdfHelper.LOG.error(e.getMessage());
        parent.progressListener.dismiss();
    }

    @Override
    public void onComplete() {
        // Completion only closes the HUD; deletion happens in onNext and onError.
        parent.progressListener.dismiss();
    }
}
