/*
 * Lets the user pinch-zoom and, once zoomed, drag the whole stack of child views by giving every
 * child the same scale and translation. A touch listener tracks one-finger drags and passes every
 * event to a ScaleGestureDetector, whose onScale callback updates scale. The translation is then
 * clamped so the scaled content cannot be dragged past its edges. Each finger lift is reported to
 * the TouchListener, which must be set before the first touch ends.
 */
package com.belmeza.scannerlib.editimage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private TouchMode mode = TouchMode.NONE;
    /**
     * Zoom factor shared by all children, kept between 1 and 4 by onScale.
     */
    public float scale = 1.0f;
    private float lastScaleFactor = 0f;
    private float dragStartX = 0f;
    private float dragStartY = 0f;
    private float translationX = 0f;
    private float translationY = 0f;

    /**
     * Translation at the end of the last drag; a new drag continues from it.
     */
    private float prevTranslationX = 0f;
    private float prevTranslationY = 0f;

    private float childTranslationX = 0f;
    private float childTranslationY = 0f;

    private TouchListener touchListener;

    private float savedTranslationX = 0f;
    private float savedTranslationY = 0f;


    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch(context);
    }

    private void applyScale() {
        for (int i=0; i<getChildCount(); ++i){
            getChildAt(i).setScaleX(scale);
            getChildAt(i).setScaleY(scale);
        }
    }
    private void applyTranslation() {
        for (int i=0; i<getChildCount(); ++i){
            getChildAt(i).setTranslationX(translationX);
            getChildAt(i).setTranslationY(translationY);
        }

    }

    private void initTouch(Context context) {
        Log.i("ZoomLayout", "layout pivot "+getPivotX() +" " + getPivotY());

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                final int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.i("ZoomLayout", "DOWN");

                        if (scale > 1) { //only allow dragging the parent layout when the scale > 1
                            mode = TouchMode.DRAG;
                            // Subtracting the previous offset makes moves add the finger's
                            // displacement to where the last drag ended. For example, with prev
                            // 100 and a touch at 400 the start is 300, and moving to 450 yields
                            // 150.
                            dragStartX = ev.getX() - prevTranslationX;
                            dragStartY = ev.getY() - prevTranslationY;

                        }

                        childTranslationX = getChildAt(0).getTranslationX();
                        childTranslationY = getChildAt(1).getTranslationY();
                        savedTranslationX = childTranslationX;
                        savedTranslationY = childTranslationY;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // A second finger switches to zoom, so later moves stop changing the
                        // translation.
                        mode = TouchMode.ZOOM;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (mode == TouchMode.DRAG) {
                            translationX = ev.getX() - dragStartX;
                            translationY = ev.getY() - dragStartY;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.i("ZoomLayout", "UP");

                        touchListener.onTouchUp();
                        mode = TouchMode.NONE;
                        // The value saved is the translation already clamped after the last move.
                        prevTranslationX = translationX;
                        prevTranslationY = translationY;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        Log.i("ZoomLayout", "Action pointer up");
                        mode = TouchMode.NONE;
                        break;
                    }
                }
                // The detector runs before the clamp below, so the bounds use the scale this event
                // just updated.
                scaleDetector.onTouchEvent(ev);

                // The clamp runs while dragging or zooming. Parents are asked not to intercept, so
                // an ancestor does not take over the gesture.
                if ( ((mode == TouchMode.DRAG) && (scale >= 1)) || (mode == TouchMode.ZOOM) ) {
                    /*
                     * Constrain the translation based on the scale so the scaled content cannot be
                     * dragged past its edges. At scale 1 the maximum translation is 0.
                     */
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The limit works out to width*(scale-1)/2, the overhang on one side of the
                    // scaled child. Width 1000 at scale 2 gives 500. Re-clamping while zooming out
                    // pulls the content back inside the edges.
                    float maxTranslationX = ((getChildAt(0).getWidth() - (getChildAt(0).getWidth() / scale)) / 2) * scale;
                    float maxTranslationY = ((getChildAt(0).getHeight() - (getChildAt(0).getHeight() / scale)) / 2) * scale;

                    translationX = Math.min(Math.max(translationX, -maxTranslationX), maxTranslationX);
                    translationY = Math.min(Math.max(translationY, -maxTranslationY), maxTranslationY);

                    applyTranslation();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float scaleFactor = detector.getScaleFactor();
        if (lastScaleFactor != 0 && (Math.signum(scaleFactor) != Math.signum(lastScaleFactor))) {
            lastScaleFactor = 0;//prevent change in scale direction
        }
        else {
            // Each scale event multiplies scale by the detector's factor and clamps the result to
            // 1..4; e.g. 3.5 times 1.2 is 4.2, stored as 4.
            scale *= scaleFactor;
            //alter the scale to allow zoom in upto 4x
            scale = Math.max(1f, Math.min(scale, 4.0f));
            lastScaleFactor = scaleFactor;
        }
        applyScale();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleBegin");

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleEnd");
    }

    public void setListener(TouchListener tl){
        touchListener = tl;
    }


    /**
     * In NONE moves are ignored, in DRAG the content follows one finger, and ZOOM marks a
     * two-finger gesture.
     */
    private enum TouchMode {
        NONE, DRAG, ZOOM
    }

    /**
     * Notified on each ACTION_UP; EditImageActivity uses it to end text editing.
     */
    public interface TouchListener {
        public void onTouchUp();
    }

}
