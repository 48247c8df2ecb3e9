/*
 * Tests the scanner screens with no server, using only the page detector that setUp registers.
 * Input images are synthetic: photo draws a dark page on a light background, and save writes it as
 * a PNG to the cache directory. AsyncTask work runs inline, and idle() drains the main looper
 * after clicks so that callbacks and started activities appear. Screens that expect another
 * screen's result get it handed over by hand with receiveResult, as the first test does between
 * the camera and the review screen.
 */
package com.belmeza.scannerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belmeza.scannerlib.editimage.EditImageActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.barcode.BarcodeScanner;
import detector.DetectorProvider;
import devicecam.StillCamera;
import editor.EditTextLayout;

/** The scanner's jobs: it needs of the app only the page detector, registered here as the Application does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StillCameraShadow.class, application = Application.class)
public class ScannerFlowTest {
    /**
     * Set fresh in setUp for every test; save writes into its cache directory.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs AsyncTask bodies on the calling thread, so after idle() runs their posted callbacks
        // the results already exist.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // as Fax852Application registers it at start
        DetectorProvider.setInstance(new BarcodeScanner());
    }

    /** A light background with a dark page at (left, top)-(right, bottom). */
    static Bitmap photo(int w, int h, int left, int top, int right, int bottom) {
        // The two grays (225 against 40) give the page detector a strong edge at the rectangle's
        // border.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(225, 225, 225));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(40, 40, 40));
        canvas.drawRect(left, top, right, bottom, paint);
        return bitmap;
    }

    private File save(Bitmap bitmap, String name) throws Exception {
        // The same name reuses the same file, so record(), which always writes source.png and
        // label.png, overwrites the previous test's images.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so pixels read back are the ones drawn; the quality argument of 100
            // is ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        // Runs everything queued on the main looper, including callbacks posted by the inline
        // AsyncTasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int pages(String pdf) throws Exception {
        // Opens the PDF only to count its pages, and closes it through try-with-resources.
        try (PDDocument document = PDDocument.load(new File(pdf))) {
            return document.getNumberOfPages();
        }
    }

    @Test
    public void cameraScanFindsThePageAndReturnsImageAndPdf() throws Exception {
        // On capture the camera returns the JPEG of this picture, with the page at
        // (240,120)-(1040,840) of the 1280×960 frame.
        StillCamera.setPicture(photo(1280, 960, 240, 120, 1040, 840));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent start = new Intent(app, CameraActivity.class).putExtra("pageWidth", 210f).putExtra("pageHeight", 297f);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        StillCameraShadow device = Shadow.extract(((CameraView) camera.findViewById(ViewIds.cameraView)).getCamera());
        // A preview frame is delivered before the capture button is pressed.
        device.invokePreviewCallback(StillCamera.previewFrame(640, 480));

        camera.findViewById(ViewIds.captureButton).performClick();
        idle();
        Intent review = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The first ScanRecord handed to the review screen holds the detected page corners.
        ScanRecord page = ((ArrayList<ScanRecord>) review.getSerializableExtra("images")).get(0);
        // The capture is turned a quarter: the page (240,120)-(1040,840) lies at (120,240)-(840,1040)
        double[][] found = {{page.score, page.area}, {page.minX, page.minY}, {page.maxX, page.maxY}, {page.centerX, page.centerY}};
        double[][] expected = {{120, 240}, {120, 1040}, {840, 1040}, {840, 240}};
        for (int i = 0; i < 4; i++) {
            // Each coordinate may be off by up to 12 pixels from the turned page corners.
            assertEquals(expected[i][0], found[i][0], 12);
            assertEquals(expected[i][1], found[i][1], 12);
        }

        ScannedActivity scanned = Robolectric.buildActivity(ScannedActivity.class, review).setup().get();
        scanned.findViewById(ViewIds.doneButton).performClick();
        idle();
        // The review screen's result is passed to the camera by hand, which then sets its own
        // result from it.
        shadowOf(camera).receiveResult(review, Activity.RESULT_OK, shadowOf(scanned).getResultIntent());

        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String[] images = result.getStringArrayExtra("filenames");
        // One capture must give one image file that exists and a one-page PDF.
        assertEquals(1, images.length);
        assertTrue(new File(images[0]).exists());
        assertEquals(1, pages(result.getStringExtra("pdfFilename")));
    }

    @Test
    public void twoImagesBecomeATwoPagePdfOfThePaperSize() throws Exception {
        // Two 300×400 images, with pages inset by (30,40) and by (20,20).
        String[] images = {save(photo(300, 400, 30, 40, 270, 360), "a.png").getPath(),
                save(photo(300, 400, 20, 20, 280, 380), "b.png").getPath()};
        Intent start = new Intent(app, ImagesActivity.class).putExtra("images", images)
                .putExtra("isBlackAndWhite", false).putExtra("pageWidth", 215.9f).putExtra("pageHeight", 279.4f);
        ImagesActivity activity = Robolectric.buildActivity(ImagesActivity.class, start).setup().get();
        // Drains loading work before Done is pressed, so both images are present when the PDF is
        // built.
        idle();
        activity.findViewById(ViewIds.doneButton).performClick();
        idle();

        String pdf = shadowOf(activity).getResultIntent().getStringExtra("pdfFilename");
        try (PDDocument document = PDDocument.load(new File(pdf))) {
            assertEquals(2, document.getNumberOfPages());
            // getPage is zero-based, so index 1 is the second page; each side may be off by 1
            // point.
            PDRectangle size = document.getPage(1).getMediaBox();
            assertEquals(612, size.getWidth(), 1);
            assertEquals(792, size.getHeight(), 1);
        }
    }

    @Test
    public void pdfPagesAreShownAndADeletedPageIsGone() throws Exception {
        File pdf = new File(app.getCacheDir(), "in.pdf");
        try (PDDocument document = new PDDocument()) {
            // Builds a two-page input of 200×280 points that the viewer opens with detection off.
            document.addPage(new PDPage(new PDRectangle(200, 280)));
            document.addPage(new PDPage(new PDRectangle(200, 280)));
            document.save(pdf);
        }
        Intent start = new Intent(app, PdfActivity.class).putExtra("pdf", pdf.getPath()).putExtra("isDetect", false)
                .putExtra("isExtStorage", false).putExtra("isUseAsViewer", true);
        PdfActivity activity = Robolectric.buildActivity(PdfActivity.class, start).setup().get();
        idle();
        // The indicator shows the current page number over the total page count.
        assertEquals("1/2", activity.pageIndicator.getText().toString());

        activity.findViewById(ViewIds.moreButton).performClick();
        // The more button opens a PopupWindow whose content is a ListView; the test expects its
        // first item to delete the page shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(null, 0, 0);
        idle();
        activity.findViewById(ViewIds.doneButton).performClick();
        idle();

        Intent result = shadowOf(activity).getResultIntent();
        // After a deletion the screen reports "CHANGED" and writes a PDF with the one remaining
        // page.
        assertEquals("CHANGED", result.getStringExtra("action"));
        assertEquals(1, pages(result.getStringExtra("pdfFilename")));
    }

    /**
     * Both source and label come from the same picture; the eight corner fields cover the whole
     * image, for example (0,0), (0,300), (400,300), (400,0) for a 400×300 picture.
     */
    private ScanRecord record(Bitmap picture) throws Exception {
        ScanRecord record = new ScanRecord();
        record.source = save(picture, "source.png").getPath();
        record.label = save(picture, "label.png").getPath();
        record.minY = record.maxY = picture.getHeight();
        record.maxX = record.centerX = picture.getWidth();
        return record;
    }

    @Test
    public void cropWithMovedCornersWritesASmallerImage() throws Exception {
        // The crop starts from the full 400×300 image, because record() sets its corners to the
        // image's edges.
        ScanRecord record = record(photo(400, 300, 40, 30, 360, 270));
        Intent start = new Intent(app, CropActivity.class).putExtra("imageclass", record);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, start).setup().get();
        idle();

        View corner = activity.findViewById(ViewIds.topEdgeHandle);
        // The down, move and up events share one timestamp and drag the handle 60 pixels right and
        // 50 down from its position on screen.
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        corner.getLocationOnScreen(at);
        corner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        corner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, at[0] + 60, at[1] + 50, 0));
        corner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 60, at[1] + 50, 0));
        activity.findViewById(ViewIds.confirmButton).performClick();

        // The crop is written back to record.label, which must now hold fewer than 400 × 300 =
        // 120000 pixels.
        Bitmap cropped = BitmapFactory.decodeFile(record.label);
        assertTrue(cropped.getWidth() * cropped.getHeight() < 400 * 300);
    }

    @Test
    public void rotateTurnsThePageAQuarter() throws Exception {
        // A wide 300×200 image; one rotation must show it taller than wide.
        String[] images = {save(photo(300, 200, 20, 20, 280, 180), "wide.png").getPath()};
        ImagesActivity activity = Robolectric.buildActivity(ImagesActivity.class,
                new Intent(app, ImagesActivity.class).putExtra("images", images)).setup().get();
        idle();
        activity.findViewById(ViewIds.rotateButton).performClick();

        Bitmap shown = ((BitmapDrawable) activity.adapter.currentView.getDrawable()).getBitmap();
        assertTrue(shown.getHeight() > shown.getWidth());
        // The quarter turn is counted in retryCount, the field the sticker test below sets to
        // choose the number of turns.
        assertEquals(1, activity.imageList.get(0).retryCount);
    }

    @Test
    public void aTextStickerChangesTheSavedImage() throws Exception {
        // An all-white page, so every dark pixel in the saved file comes from the text.
        Bitmap white = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // The text goes to the middle of the shown page's top-left quarter. On a page turned once the
        // preview is the page turned a quarter left, so that is the saved file's top-right quarter.
        for (int turns = 0; turns < 2; turns++) {
            ScanRecord record = record(white);
            record.retryCount = turns;
            OpenCVLoader.b(); // the pager screens load OpenCV before they open the editor
            EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class,
                    new Intent(app, EditImageActivity.class).putExtra("imageclass", record)).setup().get();
            idle();
            activity.findViewById(ViewIds.textButton).performClick();
            EditTextLayout text = (EditTextLayout) ((android.view.ViewGroup) activity.findViewById(ViewIds.stickerContainer)).getChildAt(0);
            text.editText.setText("Signed");
            ImageView preview = activity.findViewById(ViewIds.previewImage);
            Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            // Scale from bitmap pixels to view pixels when the image is fitted inside the preview;
            // for example, a 300×400 bitmap in a 600×900 view gives min(2, 2.25) = 2.
            float scale = Math.min(preview.getWidth() / (float) shown.getWidth(), preview.getHeight() / (float) shown.getHeight());
            // Shifts the sticker left and up by a quarter of the page as displayed, measured in
            // view pixels.
            text.moveBy(-shown.getWidth() * scale / 4, -shown.getHeight() * scale / 4);
            text.editText.finishEditing();
            activity.findViewById(ViewIds.saveButton).performClick();

            Bitmap saved = BitmapFactory.decodeFile(record.label);
            // Index = (y < 200 ? 0 : 2) + (x < 150 ? 0 : 1) on the 300×400 file; for example,
            // pixel (200,50) gives 0 + 1 = 1, the top-right quarter. A red value below 128 counts
            // as dark.
            int[] dark = new int[4]; // per quarter: top-left, top-right, bottom-left, bottom-right
            for (int y = 0; y < saved.getHeight(); y++)
                for (int x = 0; x < saved.getWidth(); x++)
                    if (Color.red(saved.getPixel(x, y)) < 128) dark[(y < 200 ? 0 : 2) + (x < 150 ? 0 : 1)]++;
            // Every dark pixel must fall in quarter number turns: the top-left quarter with no
            // turn, the top-right quarter after one turn.
            assertNotEquals(0, dark[turns]);
            assertEquals(dark[turns], dark[0] + dark[1] + dark[2] + dark[3]);
            // Saving must also close the editor.
            assertTrue(activity.isFinishing());
        }
    }
}
