/*
 * Shows a PDF file named by the launching intent, with a toolbar menu that shares, saves or prints
 * that same file. onCreate reads the fileName and title extras, configures the viewer, and wires a
 * page-counter callback and the menu listener; every action receives the File built there.
 * Sharing, and opening a saved copy, expose files through a FileProvider content URI whose
 * authority is the package name plus ".fileprovider", so a matching provider must be declared.
 * Saving copies into the public Downloads folder and registers the copy with DownloadManager.
 * Printing streams the file's bytes unchanged to the print framework.
 */
package com.gartaza.mypdfviewer;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.pdfviewer.ViewerLayoutIds;
import pdfviewer.ViewerMenuIds;
import pdfviewer.ViewerTextIds;
import pdfviewer.ViewerViewIds;

import b5.e_2;

import f5.b_2;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyPDFViewerActivity extends AppCompatActivity {
    /**
     * Passed into the viewer's configuration chain in onCreate.
     */
    int defaultPage = 0;
    PDFView pdfView;
    /**
     * Shows the current page over the total, refreshed by the page callback set up in onCreate.
     */
    TextView pageCounter;

    /**
     * Copies source into dest byte for byte, replacing any existing dest content because the
     * output is opened without append. Reads run in 1024-byte chunks until read returns -1, so a
     * 2500-byte file is written as 1024, 1024 and 452 bytes. The nested finally blocks close the
     * output before the input, and still close the input if opening the output throws.
     * IOExceptions propagate to the caller.
     */
    public static void copyFile(File source, File dest) throws IOException {
        FileInputStream in = new FileInputStream(source);
        try {
            FileOutputStream out = new FileOutputStream(dest, false);
            try {

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    /**
     * Starts a system print job for the file. On layout the adapter describes it as a document
     * with no page count. On write it streams the whole file to the print destination, so the PDF
     * is passed through rather than re-rendered.
     */
    public void printPdf(final File file) {
        PrintDocumentAdapter pda = new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes,
                                 PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback,
                                 Bundle metadata) {
                // Honours a cancellation that arrived before layout; the callback gets exactly one
                // outcome, so it returns at once.
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }

                PrintDocumentInfo info = new PrintDocumentInfo.Builder(file.getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .build();

                // Passing true reports the layout as changed, so the framework goes on to request
                // a write.
                callback.onLayoutFinished(info, true);
            }

            @Override
            public void onWrite(PageRange[] pages,
                                ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {
                InputStream input = null;
                OutputStream output = null;

                try {
                    input = new FileInputStream(file);
                    output = new FileOutputStream(destination.getFileDescriptor());

                    byte[] buf = new byte[1024];
                    int bytesRead;

                    while ((bytesRead = input.read(buf)) > 0) {
                        output.write(buf, 0, bytesRead);
                    }

                    // The full file is copied whatever ranges were requested, so the write is
                    // reported as covering all pages.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                } catch (FileNotFoundException ee) {
                    // Reported as a failed write; the streams are closed below.
                    callback.onWriteFailed(ee.getMessage());
                } catch (Exception e) {
                    // Reported as a failed write; the streams are closed below.
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    // Runs on success and failure alike, so opened streams are closed on every
                    // path; a failure while closing is only printed.
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        PrintManager printManager = (PrintManager) this.getSystemService(android.content.Context.PRINT_SERVICE);
        // Name shown in the print queue: the localized print title followed by " Document".
        String jobName = getString(ViewerTextIds.printTitle) + " Document";

        // Null attributes leave the print dialog at its default settings.
        printManager.print(jobName, pda, null);
    }

    /**
     * Shows a non-cancelable spinner while copying the file into Downloads under the same name and
     * registering the copy with DownloadManager. On success a dialog offers to open the copy. An
     * IOException from the copy shows an error toast instead.
     */
    public void saveToDownloads(final File file) {
        final ProgressDialog dialog = new ProgressDialog(MyPDFViewerActivity.this);

        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.show();

        final String authority = getApplication().getPackageName() + ".fileprovider";

        final File downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // A file of the same name already in Downloads is overwritten, because copyFile opens its
        // output without append.
        final File destination = new File(downloadsFolder, file.getName());

        try {
            copyFile(file, destination);

            DownloadManager manager = (DownloadManager) getSystemService(android.content.Context.DOWNLOAD_SERVICE);

            // The length is read after the copy so it matches the new file. The final true asks
            // DownloadManager to show a notification for it.
            manager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", destination.getPath(), destination.length(), true);

            // Dismissed here so the spinner is gone before the result dialog appears.
            dialog.dismiss();

            final String fileName = destination.getName();
            final String downloadMessage = getString(ViewerTextIds.downloadMessage);
            final String openLabel = getString(ViewerTextIds.openLabel);
            final String dismissLabel = getString(ViewerTextIds.dismissLabel);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(fileName).setMessage(downloadMessage)
                    .setPositiveButton(openLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            // Built only when the button is pressed, and from the Downloads copy
                            // rather than the original file.
                            Uri pdfPath = FileProvider.getUriForFile(getBaseContext(), authority, destination);

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(pdfPath, "application/pdf");
                            // The grant flags let the receiving viewer access the content URI.
                            // NO_HISTORY keeps that viewer off the back stack once the user leaves
                            // it.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(dismissLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: Cannot save PDF to Downloads.", Toast.LENGTH_SHORT).show();
        } finally {
            // The spinner is still showing only when something threw before the dismiss above, so
            // this check avoids dismissing it twice.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Offers the file to other apps through a chooser, sent as a content URI with read permission
     * granted.
     */
    public void sharePdf(final File file) {
        final String authority = getApplication().getPackageName() + ".fileprovider";
        final Uri pdfPath = FileProvider.getUriForFile(this, authority, file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, pdfPath);
        intent.setType("application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // If no chooser can start, a toast is shown instead of the exception escaping.
            startActivity(Intent.createChooser(intent, getResources().getText(ViewerTextIds.shareTitle)));
        } catch (Exception e) {
            Toast.makeText(this, "Error: Cannot open or share created PDF report.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewerLayoutIds.layoutId);

        final Toolbar toolbar = (Toolbar) findViewById(ViewerViewIds.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(ViewerViewIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        pageCounter = (TextView) findViewById(ViewerViewIds.pageCounterView);
        pdfView = (PDFView) findViewById(ViewerViewIds.pdfView);

        Intent i = getIntent();

        String fName = i.getStringExtra("fileName");
        i.getBooleanExtra("isExtStorage", true);
        final String title = i.getStringExtra("title");
        // The activity needs a fileName extra, because new File throws a NullPointerException for
        // a null path.
        final File file = new File(fName);

        setTitle(title);

        pdfView.fromFile(file)
                .f(true)
                .e(true)
                .b(defaultPage)
                .c(false)
                .l(null)
                .d(true)
                .m(10)
                .i(b_2.BOTH)
                .n(true)
                .a(true)
                .k(true)
                .j(true)
                .h(new e_2() {
                    @Override
                    public void a(int currentPage, int pageCount) {
                        // The reported page is shown one-based, so currentPage 0 in a 5-page file
                        // reads "1 / 5".
                        pageCounter.setText(String.format("%d / %d", currentPage + 1, pageCount));
                    }
                })
                .g();

        pdfView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

        // Every menu action works on the same File built above from the intent extra.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == ViewerViewIds.shareItem) {
                    try {
                        sharePdf(file);
                    } catch (Exception e) {
                        Toast.makeText(MyPDFViewerActivity.this, "Share error!", Toast.LENGTH_SHORT).show();
                    }
                } else if (id == ViewerViewIds.saveItem) {
                    saveToDownloads(file);
                } else if (id == ViewerViewIds.printItem) {
                    printPdf(file);
                }

                // Returns true for every item, including unrecognised ones, so each click counts
                // as handled.
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Because the toolbar is the support action bar, these inflated items appear on it.
        getMenuInflater().inflate(ViewerMenuIds.mainMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
