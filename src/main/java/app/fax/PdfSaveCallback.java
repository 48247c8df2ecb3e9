/*
 * Receives the path of a PDF printed from a WebView page and opens it in the viewer from
 * PdfEngine. It closes the owning PdfSaveWebViewClient's progress HUD when the stream ends or
 * fails.
 */
package app.fax;

import android.content.Intent;
import app.viewer.ViewerPlugin;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import pdf.PdfEngine;

class PdfSaveCallback implements Observer<String> {
    final PdfSaveWebViewClient parent;

    PdfSaveCallback(PdfSaveWebViewClient parent) {
        this.parent = parent;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The subscription joins the caller's CompositeDisposable, so disposing that container
        // cancels a pending print.
        parent.disposables.add(d);
    }

    @Override
    public void onNext(String s) {
        // Success opens the viewer; the progress HUD is dismissed only in onComplete() or onError.
        ViewerPlugin viewerPlugin = PdfEngine.getInstance();
        Intent intent = viewerPlugin.createViewerIntent(parent.context, s, parent.title);
        parent.context.startActivity(intent);
    }

    @Override
    public void onError(Throwable e) {
        WebViewPdfHelper.LOG.error(e.getMessage());
        parent.progressListener.dismiss();
    }

    @Override
    public void onComplete() {
        parent.progressListener.dismiss();
    }
}
