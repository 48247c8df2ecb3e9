/*
 * Follows one scan from the fax composer to a stored attachment. The composer opens its
 * add-document dialog, and the first item starts the camera for a result. The test then builds
 * each screen itself from the intent the previous screen started: it feeds the camera a preview
 * frame and a capture, confirms on the review screen, and hands each result back by hand, first to
 * the camera and then to the composer. Finally it finds the composer's first Document row and
 * checks that the attachment file is a one-page PDF.
 */
package com.belmeza.scannerlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.gartaza.fax852.Fax852Application;
import com.gartaza.faxlib.CreateGalteBexActivity;
import com.gartaza.faxlib.activities.LocalServerTest;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.fax.AttachmentUtils;
import app.fax.UpgradeManager;
import app.fax3.RecipientBase;
import app.galtebex.ui.CreateGalteBexAdapter.RowType;
import devicecam.StillCamera;

/** A camera scan started from the composer's add-document dialog comes back as one of its attachments. */
@Config(application = Fax852Application.class, shadows = StillCameraShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanIntoComposerTest extends LocalServerTest {

    @Test
    public void aCameraScanBecomesAnAttachment() throws Exception {
        // value blocks until the upgrade data observable terminates and fails the test on any
        // error.
        value(UpgradeManager.getInstance().fetchData(app, true));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CreateGalteBexActivity composer = Robolectric.buildActivity(CreateGalteBexActivity.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // a new fax opens "add document"
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the dialog's first item; the intent it starts for a result is the one the camera
        // activity is built from below.
        add.getListView().performItemClick(null, 0, 0);
        Intent start = shadowOf(composer).getNextStartedActivityForResult().intent;

        // The same picture ScannerFlowTest uses: 1280×960 with a dark page at
        // (240,120)-(1040,840), returned when the camera captures.
        StillCamera.setPicture(ScannerFlowTest.photo(1280, 960, 240, 120, 1040, 840));
        // Makes AsyncTask work run inline on the calling thread, so the processing started by the
        // capture finishes before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        // The camera's shadow is used to deliver a 640×480 preview frame, as the device would,
        // before the capture button is pressed.
        StillCameraShadow device = Shadow.extract(((CameraView) camera.findViewById(ViewIds.cameraView)).getCamera());
        device.invokePreviewCallback(StillCamera.previewFrame(640, 480));
        camera.findViewById(ViewIds.captureButton).performClick();
        // Runs work posted to the main looper by the capture, after which the camera has started
        // the review screen for a result.
        shadowOf(Looper.getMainLooper()).idle();
        Intent review = shadowOf(camera).getNextStartedActivityForResult().intent;
        ScannedActivity scanned = Robolectric.buildActivity(ScannedActivity.class, review).setup().get();
        scanned.findViewById(ViewIds.doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Activities are not chained here, so each result is passed back by hand: the review's
        // result goes to the camera, then the camera's code and intent go to the composer under
        // its original start intent.
        shadowOf(camera).receiveResult(review, Activity.RESULT_OK, shadowOf(scanned).getResultIntent());
        shadowOf(composer).receiveResult(start, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        ListView list = composer.findViewById(com.gartaza.fax852.R.id.itemList);
        // Steps past non-document rows (recipients and the like) until the first row whose view
        // type is Document.
        int row = 0;
        while (list.getAdapter().getItemViewType(row) != RowType.Document.ordinal()) row++;
        RecipientBase attachment = (RecipientBase) list.getAdapter().getItem(row);
        // The attachment's file is opened as a PDF; one captured page must give exactly one page.
        try (PDDocument pdf = PDDocument.load(AttachmentUtils.getAttachmentFile(app, attachment))) {
            assertEquals(1, pdf.getNumberOfPages());
        }
    }
}
