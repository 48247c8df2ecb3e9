package app.fax;

import android.content.Intent;
import pdfviewer.PdfEngine;
import pdfviewer.ViewerPlugin;

/**
 * Receives the print result; the string is the PDF path given to the viewer.
 */
class PdfSaveCallback implements ne.g_2<String> {
    final PdfSaveWebViewClient parent;

    PdfSaveCallback(PdfSaveWebViewClient parent) {
        this.parent = parent;
    }

    @Override
    public void c(re.b_2 d) {
        parent.disposables.b(d);
    }

    @Override
    public void a(String s) {
        // Success opens the viewer; the progress HUD is dismissed only in b() or onError.
        ViewerPlugin viewerPlugin = PdfEngine.getInstance().getPlugin();
        Intent intent = viewerPlugin.createIntent(parent.context, s, parent.title);
        parent.context.startActivity(intent);
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged and the HUD closed; the user gets no message.
        WebViewPdfHelper.LOG.a(e.getMessage());
        parent.progressListener.dismiss();
    }

    @Override
    public void b() {
        parent.progressListener.dismiss();
    }
}
