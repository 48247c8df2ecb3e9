/*
 * Builds PDFs on the fly with the com.lowagie writer and checks PdfViewerPlugin on them. For a
 * plain file it checks the page count, a first-page thumbnail within 96 x 128, and rendering of
 * every page to image files through an ImageFileSink with progress callbacks. For an encrypted
 * file it checks probing, password validation, export to an unprotected copy, and rendering of
 * that copy. The plugin gets its Context from a supplier, so the same application context serves
 * the plugin and the cache-directory files.
 */
package app.pdfviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import app.viewer.ImageFileSink;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdfViewerPluginTest {
    final Context context = RuntimeEnvironment.getApplication();
    final PdfViewerPlugin plugin = new PdfViewerPlugin(() -> context);

    /** A PDF of `pages` pages, encrypted with `password` when it is not null. */
    public static File makePdf(File dir, int pages, String password) throws IOException {
        // The page count and password go into the file name so each variant gets its own file.
        // With no password, makePdf(dir, 2, null) writes doc2null.pdf.
        File file = new File(dir, "doc" + pages + password + ".pdf");
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        if (password != null) {
            // The same password bytes serve as both user and owner password, with 128-bit standard
            // encryption and printing as the only permission.
            writer.setEncryption(password.getBytes(), password.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        }
        document.open();
        for (int i = 1; i <= pages; i++) {
            document.add(new Paragraph("Page " + i));
            // Calling newPage after each paragraph puts one paragraph on each page.
            document.newPage();
        }
        document.close();
        return file;
    }

    @Test
    public void countsAndRendersPages() throws IOException {
        String pdf = makePdf(context.getCacheDir(), 2, null).getPath();
        assertEquals(2, plugin.getPageCount(pdf, ""));

        Bitmap thumbnail = plugin.getFirstPageInfo(pdf, "").getPageInfo().getBitmap();
        // The thumbnail must fit within 96 x 128 on both axes.
        assertTrue(thumbnail.getWidth() <= 96 && thumbnail.getHeight() <= 128);

        final int[] progress = new int[1];
        String[] images = plugin.renderPagesToImages(pdf, "", new ImageFileSink() {
            public File createFile(String name, String suffix) {
                // Each page image is created where the sink says, which here is the cache
                // directory.
                return new File(context.getCacheDir(), name + suffix);
            }

            public void onProgress(int done, int total) {
                // Only the last reported count is kept, and it must end at 2, the total number of
                // pages.
                progress[0] = done;
            }
        });
        assertEquals(2, images.length);
        // Checks that the second page's file was actually written, not only named.
        assertTrue(new File(images[1]).length() > 0);
        assertEquals(2, progress[0]);
    }

    @Test
    public void unlocksPasswordProtectedPdf() throws IOException {
        String pdf = makePdf(context.getCacheDir(), 1, "secret").getPath();
        // probeFile is true for the encrypted file and false for the exported copy below.
        assertTrue(plugin.probeFile(pdf));
        assertFalse(plugin.validatePdf(pdf, "wrong"));
        assertTrue(plugin.validatePdf(pdf, "secret"));

        File open = new File(context.getCacheDir(), "open.pdf");
        // The export needs the right password and must produce a copy that probeFile no longer
        // flags and whose page 0 thumbnail renders.
        assertTrue(plugin.exportPdf(pdf, "secret", open));
        assertFalse(plugin.probeFile(open.getPath()));
        assertNotNull(plugin.renderThumbnail(open.getPath(), "", 0));
    }
}
