/*
 * Runs the viewer activity under Robolectric on a three-page PDF made in the external cache,
 * checks the page counter, then drives the toolbar's share and save items. The intent comes from
 * the plugin's createViewerIntent, so the test covers the path from plugin to activity. Share is
 * checked through the chooser's wrapped intent and its content URI, and save through the length of
 * the copy in the public Downloads folder.
 */
package com.gartaza.mypdfviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.pdfviewer.PdfViewerPlugin;
import app.pdfviewer.PdfViewerPluginTest;
import pdfviewer.ViewerViewIds;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyPDFViewerActivityTest {

    /** FileProvider keeps the roots it resolved for the process; each test here has new app folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Without clearing this static map, a root resolved for an earlier test's folders could
        // leave the share URI unresolved or pointing at the wrong path.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void showsPagesThenSharesAndSaves() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pdf = PdfViewerPluginTest.makePdf(context.getExternalCacheDir(), 3, null);
        Intent intent = new PdfViewerPlugin(() -> context).createViewerIntent(context, pdf.getPath(), "Report");

        MyPDFViewerActivity activity = Robolectric.buildActivity(MyPDFViewerActivity.class, intent).setup().get();
        // Right after setup the first page is shown, so the counter reads page 1 of the 3 pages
        // made above.
        assertEquals("1 / 3", ((TextView) activity.findViewById(ViewerViewIds.pageCounterView)).getText().toString());

        Toolbar toolbar = activity.findViewById(ViewerViewIds.toolbar);
        // Runs the work the activity posted during setup before its menu items are used.
        ShadowLooper.idleMainLooper();
        toolbar.getMenu().performIdentifierAction(ViewerViewIds.shareItem, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, so the send intent is its EXTRA_INTENT and the file travels as
        // EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file must go out as a content URI from this provider authority, with a path ending
        // in the PDF's name.
        assertEquals("com.gartaza.fax852.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(pdf.getName()));

        toolbar.getMenu().performIdentifierAction(ViewerViewIds.saveItem, 0);
        // Nothing is idled before the lengths are compared, so the copy must be complete when
        // performIdentifierAction returns.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pdf.getName());
        assertEquals(pdf.length(), saved.length());
    }
}
