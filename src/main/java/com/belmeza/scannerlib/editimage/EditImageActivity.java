/*
 * Shows a scanned page in a zoomable preview and lets the user place stickers on it: a signature
 * returned by SignatureActivity, a stamp image, and text boxes for free text, a check mark or the
 * date. On save, finished text boxes become bitmap stickers first. All stickers are then drawn at
 * bitmap scale, warped back to the page's area, binarized and stamped onto the page file read as
 * grayscale; if that throws, a colour composite is saved instead. The ScanRecord goes back to the
 * caller. Both render methods need onCreate to have loaded originalBitmap and the preview to have
 * been laid out.
 */
package com.belmeza.scannerlib.editimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belmeza.scannerlib.DrawableRes;
import com.belmeza.scannerlib.ImageProcessor;
import com.belmeza.scannerlib.BitmapStore;
import com.belmeza.scannerlib.LayoutResources;
import com.belmeza.scannerlib.ScanRecord;
import com.belmeza.scannerlib.SignatureActivity;
import com.belmeza.scannerlib.ViewIds;
import com.belmeza.scannerlib.editimage.view.StickerItem;
import com.belmeza.scannerlib.editimage.view.StickerView;

import editor.EditTextLayout;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import org.opencv.core.Point;

/**
 * Handles its own buttons and ZoomLayout's touch-up callback, so a tap on the page commits any
 * open text box.
 */
public class EditImageActivity extends Activity implements View.OnClickListener, ZoomLayout.TouchListener {

    private StickerView stickerView;
    private FrameLayout stickerContainer;
    private ImageView previewView;
    private ZoomLayout zoomLayout;

    private Button cancelButton;
    private Button saveButton;

    private ImageButton signButton;
    private ImageButton stickerButton;
    private ImageButton textButton;
    private ImageButton checkButton;
    private ImageButton dateButton;

    /**
     * Set once in onCreate and shown in previewView; both render methods size their canvas from
     * it.
     */
    private Bitmap originalBitmap;

    private ScanRecord imageItem;
    /**
     * Request code linking startActivityForResult in onClick to the branch in onActivityResult.
     */
    private static int REQUEST_SIGNATURE = 1;

    private int defaultFontSize = 30;
    /**
     * The default text size is the zoom layout's height divided by this, e.g. a 1620-pixel-tall
     * layout gives 30.
     */
    private float fontSizeDivisor = 54;


    /**
     * Rasterizes each finished text box in stickerContainer into a black bitmap sticker at the
     * box's centre, because the render methods draw only the sticker bank. Boxes whose hasText is
     * false are skipped. Boxes are not removed, so each call adds their text again.
     */
    private void applyTextStickers() {
        for (int i=0; i<stickerContainer.getChildCount(); ++i){
            if (stickerContainer.getChildAt(i) instanceof EditTextLayout){
                EditTextLayout layout = (EditTextLayout) stickerContainer.getChildAt(i);
                EditTextView textView = layout.editText;
                if (textView.hasText){
                    float fontSize = layout.textSize;
                    Bitmap stringBitmap = textToBitmap(textView.getText().toString(), fontSize, Color.BLACK);
                    stickerView.addSticker(stringBitmap, 0, false, layout.getCenterPoint(), false);
                }
            }
        }
    }

    /**
     * Composites the photo and every sticker onto a preview-shaped canvas at bitmap resolution and
     * warps four corner points to a flat bitmap. It keeps colour and is reached only when
     * renderScannedMat throws.
     */
    private Bitmap renderCroppedBitmap() {
        float bmpWidth = originalBitmap.getWidth();
        float bmpHeight = originalBitmap.getHeight();
        float previewWidth = previewView.getWidth();
        float previewHeight = previewView.getHeight();

        RectF bmpRect;
        // bmpRect has the preview's aspect ratio but the bitmap's scale, so the photo fills it
        // exactly along one axis and is padded along the other.
        if (bmpWidth/bmpHeight > previewWidth/previewHeight) { // wider than the preview: pad vertically
            bmpRect = new RectF(0, 0, bmpWidth, bmpWidth/previewWidth*previewHeight);
        }
        else { // taller than the preview: pad horizontally
            bmpRect = new RectF(0, 0,  bmpHeight/previewHeight*previewWidth, bmpHeight);
        }

        Matrix scaleToFitBmp = new Matrix();
        RectF imageRect = new RectF(0, 0, bmpWidth, bmpHeight);
        // CENTER keeps the ratio and centres the photo in bmpRect, leaving equal bands on the
        // padded axis.
        scaleToFitBmp.setRectToRect(imageRect, bmpRect, Matrix.ScaleToFit.CENTER);

        Bitmap canvasBmp = Bitmap.createBitmap((int)bmpRect.width(), (int)bmpRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(originalBitmap, scaleToFitBmp, paint);

        Matrix scaleToFitPreview = new Matrix(); // map the preview matrix of stickers to canvasBmp
        RectF canvasRect = new RectF(0, 0, previewWidth, previewHeight);
        // Preview and bmpRect share an aspect ratio, so this is a uniform scale by
        // bmpRect.width()/previewWidth that moves sticker positions from preview pixels into
        // canvas pixels.
        scaleToFitPreview.setRectToRect(canvasRect, bmpRect, Matrix.ScaleToFit.CENTER);


        LinkedHashMap<Integer, StickerItem> bank = stickerView.getBank();
        for (Integer id: bank.keySet()){
            StickerItem item = bank.get(id);
            item.matrix.postConcat(scaleToFitPreview);
            canvas.drawBitmap(item.bitmap, item.matrix, paint);
        }

        float marginTop = (bmpRect.width() - bmpWidth)/2;
        float marginLeft = (bmpRect.height() - bmpHeight)/2;
        float marginRight = marginTop;
        float marginBottom = marginLeft;

        Point[] srcPoints = new Point[] {new Point(marginTop, marginLeft),
                new Point(marginTop, bmpRect.height() - marginBottom),
                new Point(bmpRect.width() - marginRight, bmpRect.height()- marginBottom),
                new Point(bmpRect.width() - marginRight, marginLeft)};

        ImageProcessor imageProcessor = new ImageProcessor(getApplicationContext());

        Bitmap deskewedBmp = imageProcessor.warpToBitmap(canvasBmp, srcPoints);
        return deskewedBmp;
    }


    /**
     * Builds the saved output. Only the stickers are drawn, on a transparent preview-shaped
     * canvas. That canvas is warped back to the photo's area, binarized, turned to match the file
     * and stamped onto the file reread as grayscale. Pixels no sticker covers keep the file's own
     * values.
     */
    private Mat renderScannedMat() {
        float bmpWidth = originalBitmap.getWidth();
        float bmpHeight = originalBitmap.getHeight();
        float previewWidth = previewView.getWidth();
        float previewHeight = previewView.getHeight();

        RectF bmpRect;
        // E.g. a 1000x2000 bitmap in a 1080x1920 preview: 0.5 is not above 0.5625, so the else
        // branch gives bmpRect 2000/1920*1080 = 1125 wide and 2000 high.
        if (bmpWidth/bmpHeight > previewWidth/previewHeight) { // wider than the preview: pad vertically
            bmpRect = new RectF(0, 0, bmpWidth, bmpWidth/previewWidth*previewHeight);
        }
        else { // taller than the preview: pad horizontally
            bmpRect = new RectF(0, 0,  bmpHeight/previewHeight*previewWidth, bmpHeight);
        }
        Log.d("abc", "bmpRect :"+bmpRect.toString());

        Matrix scaleToFitBmp = new Matrix();
        RectF imageRect = new RectF(0, 0, bmpWidth, bmpHeight);
        scaleToFitBmp.setRectToRect(imageRect, bmpRect, Matrix.ScaleToFit.CENTER);

        Bitmap canvasBmp = Bitmap.createBitmap((int)bmpRect.width(), (int)bmpRect.height(), Bitmap.Config.ARGB_8888);
        // A transparent background leaves alpha at 0 wherever no sticker is drawn, so those pixels
        // fall outside the copy mask later.
        canvasBmp.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(canvasBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        Matrix scaleToFitPreview = new Matrix(); // map the preview matrix of stickers to canvasBmp
        RectF canvasRect = new RectF(0, 0, previewWidth, previewHeight);
        scaleToFitPreview.setRectToRect(canvasRect, bmpRect, Matrix.ScaleToFit.CENTER);

        LinkedHashMap<Integer, StickerItem> bank = stickerView.getBank();
        for (Integer id: bank.keySet()){
            StickerItem item = bank.get(id);
            // Copying the matrix leaves the sticker's on-screen transform unchanged, so if this
            // path throws, renderCroppedBitmap still starts from the preview transforms.
            Matrix canvasMatrix = new Matrix(item.matrix);
            canvasMatrix.postConcat(scaleToFitPreview);
            canvas.drawBitmap(item.bitmap, canvasMatrix, null);
        }

        // Size of the padding band on each side; in the 1125x2000 example, marginLeft is
        // (1125-1000)/2 = 62.5 and marginTop is 0.
        double marginLeft = (bmpRect.width() - bmpWidth)/2.0;
        double marginTop = (bmpRect.height() - bmpHeight)/2.0;
        double marginRight = marginLeft;
        double marginBottom = marginTop;

        // Corners go top-left, bottom-left, bottom-right, top-right. In the example they are
        // (62.5,0), (62.5,2000), (1062.5,2000) and (1062.5,0), the photo's exact footprint, so the
        // warp drops the padding.
        Point[] srcPoints = new Point[] {new Point(marginLeft, marginTop),
                new Point(marginLeft, bmpRect.height() - marginBottom),
                new Point(bmpRect.width() - marginRight, bmpRect.height()- marginBottom),
                new Point(bmpRect.width() - marginRight, marginTop)};

        ImageProcessor imageProcessor = new ImageProcessor(getApplicationContext());

        Mat deskewedMat = imageProcessor.warpToMat(canvasBmp, srcPoints);

        List<Mat> mRGBA = new ArrayList<Mat>(4);
        // Channel 3 is used as alpha, so this relies on the warped Mat having four channels in
        // RGBA order.
        Core.split(deskewedMat, mRGBA);
        Mat alpha = mRGBA.get(3);

        Mat grayDeskewedMat = new Mat();
        Imgproc.cvtColor(deskewedMat, grayDeskewedMat, Imgproc.COLOR_RGBA2GRAY, 1);

        Mat binaryMat = new Mat();
        // Gray levels above 127 become 255 and the rest 0, so sticker pixels are stored as pure
        // black or white.
        Imgproc.threshold(grayDeskewedMat, binaryMat, 127, 255, Imgproc.THRESH_BINARY);

        // The stickers were placed on the preview, which loadBitmap turned left by the record's
        // quarter turns; as many right turns line them up with the file, as applyRotation does.
        for (int i = 0; i < imageItem.retryCount % 4; i++) {
            Core.rotate(binaryMat, binaryMat, Core.ROTATE_90_CLOCKWISE);
            Core.rotate(alpha, alpha, Core.ROTATE_90_CLOCKWISE);
        }
        // The page file, read as one-channel grayscale, is the base that onClick writes back to
        // the same path.
        Mat img = Imgcodecs.imread(imageItem.label, Imgcodecs.IMREAD_GRAYSCALE);
        Log.d("abc", String.format("img rows: %d, cols %d, type: %d", img.rows(), img.cols(), img.type()));
        Log.d("abc", String.format("binaryMat rows: %d, cols %d, type: %d", binaryMat.rows(), binaryMat.cols(), binaryMat.type()));

        // stamp the binarized stickers onto the grayscale image where the stickers are opaque
        binaryMat.copyTo(img, alpha);

        return img;
    }


    /**
     * Renders text in bold at the given size, split on newlines, into a bitmap as wide as the
     * longest measured line and one font line-height per line. For example, ascent -28 and descent
     * 7 give (int)35.5 = 35 pixels per line, so three lines give 105.
     */
    private Bitmap textToBitmap(String text, float textSize, int textColor) {

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.LEFT);

        float baseline = -textPaint.ascent(); // ascent() is negative
        String[] lines = text.split("\n");

        int text_height = 0;
        int text_width = 0;
        int line_count = 0;

        for (String line : lines) {
            line_count += 1;
            int line_width = (int) (textPaint.measureText(line) + 0.5f); // round
            if (line_width > text_width){
                text_width = line_width;
            }
        }
        // The cast binds before the multiply, so one line's height is rounded and then multiplied
        // by the line count.
        text_height = (int) (baseline + textPaint.descent() + 0.5f) * line_count;
        Log.i("EditImageActivity", "text width : "+text_width);
        Log.i("EditImageActivity", "text height :"+text_height);

        Bitmap textBitmap = Bitmap.createBitmap(text_width, text_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);

        // Wrapping at the bitmap width, which is the widest measured line, with multiplier 1 and
        // no extra spacing, lays the lines out without added gaps.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, false);
        Log.i("EditImageActivity", "outwidth :" + canvas.getWidth());
        staticLayout.draw(canvas);

        return textBitmap;
    }


    /**
     * ZoomLayout calls this on each finger lift. It ends editing on whichever text box has focus,
     * which hides its keyboard and updates the hasText flag that applyTextStickers reads.
     */
    @Override
    public void onTouchUp() {
        Log.i("EditImageActivity", "touch up and down");
        for (int i=0; i<stickerContainer.getChildCount(); ++i){
            if (stickerContainer.getChildAt(i) instanceof EditTextLayout){
                EditTextLayout layout = (EditTextLayout) stickerContainer.getChildAt(i);
                if (layout.editText.isFocused()) {
                    layout.editText.finishEditing();
                }
            }
        }
    }


    /**
     * Only RESULT_OK from the signature request is used, and data is read only in that case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        if (requestCode == REQUEST_SIGNATURE){
            if(resultCode == Activity.RESULT_OK){ //SignatureActivity to EditImageActivity

                // The signature screen returns a file path under "signFileName"; that file is
                // decoded and added as a visible sticker.
                String signImgPath = data.getStringExtra("signFileName");
                BitmapStore imageUtility = new BitmapStore(this.getApplicationContext());
                Bitmap signBitmap = imageUtility.decodeFileArgb8888(signImgPath);
                stickerView.addSticker(signBitmap, 1, true, null, true);
                stickerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v){

        int id = v.getId();
        if (id == ViewIds.cancelButton) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        else if (id == ViewIds.saveButton) {
            // Text boxes must become stickers first, or a text-only edit would leave the bank
            // empty and skip saving.
            applyTextStickers();
            if (stickerView.getBank().size() > 0){ // something has to modify the current image; otherwise, skip this piece
                try {
                    // The grayscale Mat path is tried first. Any exception falls back to a colour
                    // bitmap that is rotated and saved as PNG to the same path.
                    Mat croppedMat = renderScannedMat();
                    Imgcodecs.imwrite(imageItem.label, croppedMat);
                    imageItem.isValid = true;
                }
                catch (Exception ex){
                    Log.e("abc", ex.getMessage());
                    Bitmap deskewedBmp = renderCroppedBitmap();
                    BitmapStore imageUtility = new BitmapStore(this.getApplicationContext());
                    // The fallback bitmap is still in preview orientation, so BitmapStore turns it
                    // to match the file before saving.
                    deskewedBmp = imageUtility.applyRotation(imageItem, deskewedBmp);
                    imageUtility.savePng(deskewedBmp, new File(imageItem.label));
                    imageItem.isValid = true;
                }

            }

            // The record is returned under "imageclass" whether or not a file was written; isValid
            // is set only when one was.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("imageclass", imageItem);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (id == ViewIds.signButton) {
            Intent intent = new Intent(this, SignatureActivity.class);
            startActivityForResult(intent, REQUEST_SIGNATURE);
        }
        else if (id == ViewIds.checkButton) {
            // Check marks use only the height-derived size; date and text boxes let the saved
            // preference override it.
            int fontSize = (int)(zoomLayout.getHeight()/fontSizeDivisor);
            Log.i("EditImageActivity", "font size default:" + fontSize);

            Log.i("EditImageActivity", "font size :" + fontSize);
            EditTextLayout editTextLayout = (EditTextLayout) new EditTextLayout(this);
            editTextLayout.attachTo(this, stickerContainer, fontSize, true);
            editTextLayout.editText.setText("\u2713");
        }
        else if (id == ViewIds.dateButton){
            int fontSize = (int)(zoomLayout.getHeight()/fontSizeDivisor);
            Log.i("EditImageActivity", "font size default:" + fontSize);
            try{
                // A per-activity preference "pref_font_size", when present, replaces the
                // height-derived default.
                fontSize = this.getPreferences(Context.MODE_PRIVATE).getInt("pref_font_size", fontSize);
            }catch(Exception e){
                Log.d("EditImageActivity", e.getMessage());
            }
            Log.i("EditImageActivity", "font size :" + fontSize);
            EditTextLayout editTextLayout = (EditTextLayout) new EditTextLayout(this);
            editTextLayout.attachTo(this, stickerContainer, fontSize, true);
            // Pattern gives day/month/two-digit year, formatted in the default locale.
            DateFormat df = new SimpleDateFormat("dd/MM/yy");
            String date = df.format(Calendar.getInstance().getTime());
            editTextLayout.editText.setText(date);
        }
        else if (id == ViewIds.textButton) {
            int fontSize = (int)(zoomLayout.getHeight()/fontSizeDivisor);
            Log.i("EditImageActivity", "font size default:" + fontSize);
            try{
                fontSize = this.getPreferences(Context.MODE_PRIVATE).getInt("pref_font_size", fontSize);
            }catch(Exception e){
                Log.d("EditImageActivity", e.getMessage());
            }
            Log.i("EditImageActivity", "font size :" + fontSize);
            EditTextLayout editTextLayout = (EditTextLayout) new EditTextLayout(this);
            editTextLayout.attachTo(this, stickerContainer, fontSize, true);
        }
        else if (id == ViewIds.stickerButton) {
            Bitmap stamp = BitmapFactory.decodeResource(getApplicationContext().getResources(), DrawableRes.stamp);
            stickerView.addSticker(stamp, 2, true, null, true);
            stickerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The launching intent must carry a ScanRecord under "imageclass", because every later step
     * reads imageItem.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        this.setContentView(LayoutResources.editImage);

        imageItem = (ScanRecord)getIntent().getExtras().getSerializable("imageclass");
        cancelButton = (Button)findViewById(ViewIds.cancelButton);
        cancelButton.setOnClickListener(this);
        saveButton = (Button)findViewById(ViewIds.saveButton);
        saveButton.setOnClickListener(this);

        signButton = (ImageButton)findViewById(ViewIds.signButton);
        signButton.setOnClickListener(this);

        textButton = (ImageButton)findViewById(ViewIds.textButton);
        textButton.setOnClickListener(this);
        checkButton = (ImageButton)findViewById(ViewIds.checkButton);
        checkButton.setOnClickListener(this);
        dateButton = (ImageButton)findViewById(ViewIds.dateButton);
        dateButton.setOnClickListener(this);

        stickerButton = (ImageButton)findViewById(ViewIds.stickerButton);
        stickerButton.setOnClickListener(this);
        stickerView = (StickerView)findViewById(ViewIds.stickerView);
        zoomLayout = (ZoomLayout)findViewById(ViewIds.zoomLayout);
        zoomLayout.setListener(this);
        stickerContainer = (FrameLayout)findViewById(ViewIds.stickerContainer);

        BitmapStore imageUtility = new BitmapStore(this.getApplicationContext());
        // Both render methods later read this bitmap's size together with previewView's, so they
        // can run only after the preview has been laid out.
        originalBitmap = imageUtility.loadBitmap(imageItem, 0);
        previewView = (ImageView)findViewById(ViewIds.previewImage);
        previewView.setImageBitmap(originalBitmap);

        Log.i("EditImageActivity", "original bmp bytecount : "+ originalBitmap.getByteCount());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
