package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Magnifier for the crop handles: shows the bitmap around (x, y), twice enlarged, in a circle at
 * the view's top-left corner. The bitmap is at its displayed size, so x and y index it directly.
 */
public class LoupeView extends View {
    private Bitmap bitmap;
    private boolean shown;
    private float pointX, pointY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path clip = new Path();

    public LoupeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void showLoupe(boolean show, float x, float y) {
        shown = show;
        pointX = x;
        pointY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown || bitmap == null) return;
        int radius = Math.min(getWidth(), getHeight()) / 6;
        int half = radius / 2;
        Rect src = new Rect((int) pointX - half, (int) pointY - half, (int) pointX + half, (int) pointY + half);
        Rect dst = new Rect(0, 0, 2 * radius, 2 * radius);
        clip.reset();
        clip.addCircle(radius, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawBitmap(bitmap, src, dst, paint);
        canvas.restore();
    }
}
