package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A pager page: pinch zooms it (1x to 4x), pan moves a zoomed page sideways, rotate turns it a
 * quarter turn the way BitmapStore.loadBitmap applies retryCount.
 */
public class ZoomImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                pan(0);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /** Moves a zoomed page by dx; false when it is not zoomed or already at that edge. */
    public boolean pan(float dx) {
        float limit = getWidth() * (getScaleX() - 1) / 2;
        float x = Math.max(-limit, Math.min(limit, getTranslationX() + dx));
        boolean moved = x != getTranslationX();
        setTranslationX(x);
        return moved;
    }

    public boolean rotate(Context context) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return false;
        setImageBitmap(new BitmapStore(context).rotate(((BitmapDrawable) drawable).getBitmap(), -90));
        return true;
    }
}
