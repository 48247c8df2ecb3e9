/*
 * Renders an HTML string in an off-screen WebView and turns it into a PDF that opens in the
 * viewer. generatePdf reads a shared preference to choose how the HTML is loaded: directly as
 * data, or written to a temporary file and loaded by its file URL. Each path shows a progress HUD,
 * builds a WebView and attaches a client whose onPageFinished prints the page.
 * PdfSaveWebViewClient or TempPdfWebViewClient then owns the HUD, and TempPdfCallback removes the
 * temporary file.
 */
package app.fax;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.fax2.ResourceIds;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.TaskListener;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.UUID;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebViewPdfHelper {

    static final Logger LOG = LoggerFactory.getLogger(WebViewPdfHelper.class);

    public static void generatePdf(CompositeDisposable disposables, final Context context, String body, final String title, final String pdfFileName, final String pdfDateWithSuffix) {
        LOG.debug("generatePDFByWebView");
        LOG.debug(body);

        Context ctx = context;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The stored value is compared case-insensitively; when the key is unset, the default
        // string resource decides.
        String pdfMethod = sharedPref.getString("pref_webview_to_pdf_method", ctx.getString(ResourceIds.webviewToPdfMethodDefault));
        LOG.debug(String.format("pref_webview_to_pdf_method: %s", pdfMethod));
        if (pdfMethod.equalsIgnoreCase("load_data_with_base_url")) {
            LOG.debug("load_data_with_base_url");
            generatePdfFromHtmlData(disposables, context, body, title, pdfFileName, pdfDateWithSuffix);
        } else if (pdfMethod.equalsIgnoreCase("load_url")) {
            LOG.debug("load_url");
            generatePdfFromUrl(disposables, context, body, title, pdfFileName, pdfDateWithSuffix);
        } else {
            LOG.debug("load_data_with_base_url");
            generatePdfFromHtmlData(disposables, context, body, title, pdfFileName, pdfDateWithSuffix);
        }

    }

    public static void generatePdfFromHtmlData(CompositeDisposable disposables, final Context context, String body,  final String title, final String pdfFileName, final String pdfDateWithSuffix) {

        final TaskListener progressHud = new ProgressHud(context, ResourceIds.pdfProgressMessage);
        progressHud.onFinish();
        progressHud.onStart();

        final WebView webView = new WebView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // With a null base URL the page gets about:blank as its origin; the charset is named both
        // in the MIME type and in the encoding argument.
        webView.loadDataWithBaseURL(null, body, "text/html; charset=utf-8", "UTF-8", null);
        // The client is attached after loading has started; its onPageFinished builds the file
        // name and starts printing.
        webView.setWebViewClient(new PdfSaveWebViewClient(pdfFileName, pdfDateWithSuffix, context, webView, disposables, title, progressHud));
    }

    public static void generatePdfFromUrl(CompositeDisposable disposables, final Context context, String body, final String title, final String pdfFileName, final String pdfDateWithSuffix) {

        final TaskListener progressHud = new ProgressHud(context, ResourceIds.pdfProgressMessage);
        progressHud.onFinish();
        progressHud.onStart();

        final WebView webView = new WebView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        WebSettings webSettings = webView.getSettings();
        // File access is enabled because the page is loaded from a file: URL in the external cache
        // directory.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        File tis = null;
        File storageDir = context.getExternalCacheDir();

        try {
            // The temp file name is a random UUID, then generated digits, then
            // _<pdfFileName>.html; for example, report gives a name ending in _report.html.
            tis = File.createTempFile(
                    UUID.randomUUID().toString(),   /* prefix */
                    String.format("_%s.html", pdfFileName),          /* suffix */
                    storageDir      /* directory */
            );
            boolean success = writeHtmlFile(tis, body);
            if (success) {
                String path = tis.toURI().toURL().toString();
                Log.d("fax", tis.getAbsolutePath());
                // The page is loaded by its file: URL.
                webView.loadUrl(path);
            } else {
                // On a failed write the partial file is removed, the HUD is closed and a message
                // is shown.
                tis.delete();
                progressHud.dismiss();
                DialogUtils.showTextMessage(context, "File write failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            progressHud.dismiss();
            DialogUtils.showTextMessage(context, e.getMessage());
        }

        // tis stays null when createTempFile throws, which gives an empty path that
        // TempPdfCallback will not delete.
        String filePath = tis == null ? "" : tis.getAbsolutePath();
        webView.setWebViewClient(new TempPdfWebViewClient(pdfFileName, pdfDateWithSuffix, context, webView, disposables, filePath, title, progressHud));
    }

    /**
     * Returns true only when the whole body was written. The finally block still closes the
     * writer, so a failure while flushing at close is logged but does not change the result.
     * Characters are encoded with the platform default charset.
     */
    public static boolean writeHtmlFile(File file, String body) {
        String content = body;
        OutputStreamWriter out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file));
            out.write(content);
            return true;
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        } finally {
            if ( out != null ) {
                try {
                    out.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
