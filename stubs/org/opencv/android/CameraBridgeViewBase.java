// Stands in for OpenCV's Android camera view base (org.opencv.android.CameraBridgeViewBase): starts
// the camera once permission is granted, the view is enabled and its surface is there (taken to be
// there while the view is attached to a window), hands each frame to the listener and draws the Mat
// it returns. Short names: q = setCameraPermissionGranted, i = enableView,
// f = disableView; CvCameraViewFrame.c = rgba.
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        /** rgba */
        Mat c();
    }

    protected CvCameraViewListener2 mListener;
    private boolean permissionGranted;
    private boolean enabled;
    private boolean started;
    private boolean surfaceExists;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    public void q() {
        permissionGranted = true;
        checkCurrentState();
    }

    public void i() {
        enabled = true;
        checkCurrentState();
    }

    public void f() {
        enabled = false;
        checkCurrentState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        surfaceExists = true;
        checkCurrentState();
    }

    @Override
    protected void onDetachedFromWindow() {
        surfaceExists = false;
        checkCurrentState();
        super.onDetachedFromWindow();
    }

    private synchronized void checkCurrentState() {
        boolean run = permissionGranted && enabled && surfaceExists;
        if (run && !started) {
            started = connectCamera(getWidth(), getHeight());
        } else if (!run && started) {
            started = false;
            disconnectCamera();
            if (mListener != null) mListener.onCameraViewStopped();
        }
    }

    /** Opens the camera and reports the frame size to the listener; false when there is none. */
    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat modified = mListener != null ? mListener.onCameraFrame(frame) : frame.c();
        android.view.Surface surface = getHolder().getSurface();
        if (modified == null || modified.empty() || surface == null || !surface.isValid()) return;
        Bitmap bmp = Bitmap.createBitmap(modified.cols(), modified.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(modified, bmp);
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(bmp, null, new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
