package app.fax;

import android.content.Intent;
import pdfviewer.PdfEngine;
import pdfviewer.ViewerPlugin;

import java.io.File;

class TempPdfCallback implements ne.g_2<String> {
    final TempPdfWebViewClient parent;

    TempPdfCallback(TempPdfWebViewClient parent) {
        this.parent = parent;
    }

    @Override
    public void c(re.b_2 d) {
        parent.disposables.b(d);
    }

    @Override
    public void a(String s) {
        // Deletes the temporary HTML source, not the PDF at path s that the viewer opens next.
        File pdfFile = new File(parent.filePath);
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        ViewerPlugin viewerPlugin = PdfEngine.getInstance().getPlugin();
        Intent intent = viewerPlugin.createIntent(parent.context, s, parent.title);
        parent.context.startActivity(intent);
    }

    @Override
    public void onError(Throwable e) {
        // The temporary HTML is also deleted on error, so a failed print leaves no file behind.
        File pdfFile = new File(parent.filePath);
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        WebViewPdfHelper.LOG.a(e.getMessage());
        parent.progressListener.dismiss();
    }

    @Override
    public void b() {
        // Completion only closes the HUD; deletion happens in a and onError.
        parent.progressListener.dismiss();
    }
}
