/*
 * Wraps a callback-based PdfConverter print of a WebView in an RxJava Observable that emits the
 * written PDF path once. Nothing is printed until a subscription, and each subscription prints the
 * page again to the same file.
 */
package app.fax;

import android.content.Context;
import android.print.PrintAttributes;
import android.webkit.WebView;
import app.fax2.ResourceIds;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import pdf.PdfConverter;

import java.io.File;

public class PdfPrinter {
    public static Observable<String> printToPdf(final Context context, final WebView webView, final File dir, final String fname) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                String name = context.getString(ResourceIds.appName) + " Document";
                //mediasize
                PrintAttributes attr = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                        .setMinMargins(new PrintAttributes.Margins(25, 25, 25, 25))
                        .build();
                final PdfConverter converter = new PdfConverter(attr);
                File file = new File(dir, fname);
                // The adapter's job name is the app name plus Document. Output goes to dir/fname,
                // and on success the path the converter reports is emitted before completing.
                converter.print(webView.createPrintDocumentAdapter(name), file.getAbsolutePath(), new PdfConverter.PdfConvertListener() {
                    @Override
                    public void onSuccess(String pdfFile) {
                        emitter.onNext(pdfFile);
                        emitter.onComplete();
                    }
                    @Override
                    public void onFailure() {
                        // Failure reaches subscribers as a ChainedException through onError.
                        emitter.onError(new ChainedException("Convert pdf failed!"));
                        emitter.onComplete();
                    }
                });
            }
        });
    }
}
