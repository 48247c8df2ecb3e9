/*
 * Waits for a WebView page to finish loading, then prints it to a PDF in the app's external cache
 * directory and hands the result to PdfSaveCallback. The fields carry everything the callback
 * reads later: the context, the title, the shared CompositeDisposable and the progress HUD it must
 * dismiss.
 */
package app.fax;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartaza.faxlib.Api.TaskListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;

class PdfSaveWebViewClient extends WebViewClient {
    final String fileName;
    final String fileSuffix;
    final Context context;
    final WebView webView;
    final CompositeDisposable disposables;
    final String title;
    final TaskListener progressListener;

    PdfSaveWebViewClient(String fileName, String fileSuffix, Context context, WebView webView, CompositeDisposable disposables, String title, TaskListener progressListener) {
        this.fileName = fileName;
        this.fileSuffix = fileSuffix;
        this.context = context;
        this.webView = webView;
        this.disposables = disposables;
        this.title = title;
        this.progressListener = progressListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // The name is fileName, an underscore, then the given suffix, or the current 14-digit
        // timestamp when the suffix is null; e.g. invoice with suffix A1 gives invoice_A1.pdf.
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

        // Subscription and delivery both run on the main thread, the thread Android requires for
        // WebView use.
        PdfPrinter.printToPdf(context, webView, context.getExternalCacheDir(), reformattedFileName)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PdfSaveCallback(this));
    }

}
