/*
 * Lets the user draw a signature, which SignaturePad gathers into one Path. onCreate wires the
 * cancel, reset and save buttons. Save renders the path onto a fresh bitmap, writes it through
 * BitmapStore to a fixed CacheManager file, and finishes with RESULT_OK.
 */
package com.belmeza.scannerlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Draws a signature with the finger and saves it as a transparent PNG in the scanner's files
 * folder; the result carries its path in "signFileName".
 */
public class SignatureActivity extends Activity implements View.OnClickListener {
    /**
     * Because the name is fixed, each save overwrites the previous signature file.
     */
    public static final String SIGNATURE_FILE = "signature.png";

    private SignaturePad signaturePad;

    /**
     * Every stroke is appended to one Path, so all strokes stay until clear() resets it.
     */
    public static class SignaturePad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SignaturePad(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new subpath, and every other action, including UP and CANCEL,
            // draws a line to the event point. Historical move samples are not read.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the later MOVE and UP events reach this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        /** The strokes alone on a transparent bitmap of the pad's size. */
        Bitmap getSignature() {
            // Math.max(1, ...) stops createBitmap from throwing when the pad has not been laid out
            // yet and its size is 0.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            // An ARGB_8888 bitmap starts fully transparent and the view's background is not drawn,
            // so only the strokes are opaque in the PNG.
            new Canvas(bitmap).drawPath(path, paint);
            return bitmap;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activitySignature);
        signaturePad = findViewById(ViewIds.signaturePad);
        findViewById(ViewIds.cancelButton).setOnClickListener(this);
        findViewById(ViewIds.resetButton).setOnClickListener(this);
        findViewById(ViewIds.saveButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.cancelButton) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (id == ViewIds.resetButton) {
            signaturePad.clear();
        } else if (id == ViewIds.saveButton) {
            File file = new CacheManager(this).getFile(SIGNATURE_FILE);
            new BitmapStore(this).savePng(signaturePad.getSignature(), file);
            Intent data = new Intent();
            data.putExtra("signFileName", file.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
