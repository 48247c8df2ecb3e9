/*
 * Runs the same print step as PdfSaveWebViewClient, but for pages loaded from a temporary HTML
 * file. Once loading finishes, it prints the WebView to a PDF in the external cache directory. It
 * passes TempPdfCallback the path of the source file so that the callback can remove it.
 */
package app.fax;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartaza.faxlib.Api.TaskListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;

class TempPdfWebViewClient extends WebViewClient {
    final String fileName;
    final String fileSuffix;
    final Context context;
    final WebView webView;
    final CompositeDisposable disposables;
    /**
     * Absolute path of the temporary HTML source, or an empty string when creating it failed;
     * TempPdfCallback deletes it.
     */
    final String filePath;
    final String title;
    final TaskListener progressListener;

    TempPdfWebViewClient(String fileName, String fileSuffix, Context context, WebView webView, CompositeDisposable disposables, String filePath, String title, TaskListener progressListener) {
        this.fileName = fileName;
        this.fileSuffix = fileSuffix;
        this.context = context;
        this.webView = webView;
        this.disposables = disposables;
        this.filePath = filePath;
        this.title = title;
        this.progressListener = progressListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Produces fileName_suffix.pdf, or fileName_ followed by a yyyyMMddHHmmss timestamp when
        // the suffix is null.
        StringBuilder builder = new StringBuilder();
        builder.append(fileName);
        builder.append("_");
        if (fileSuffix != null) {
            builder.append(fileSuffix);
        } else {
            builder.append(DateUtil.formatTimestamp(new Date()));
        }
        builder.append(".pdf");
        String reformattedFileName = builder.toString();

        // Printing is subscribed and observed on the main thread, the thread that owns the
        // WebView.
        PdfPrinter.printToPdf(context, webView, context.getExternalCacheDir(), reformattedFileName)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TempPdfCallback(this));
    }
}
