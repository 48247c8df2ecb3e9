/*
 * Connects the camera to OpenCV's view base. connectCamera opens it, stores its preview size and
 * allocates two Mats once. startPreview then routes frames here. Each onPreviewFrame reuses those
 * Mats to convert the bytes and passes the result to deliverAndDrawFrame.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Opens the back camera, turns each NV21 preview frame into an RGBA Mat for the listener, and keeps
 * the preview size in previewWidth/previewHeight.
 */
public class CameraPreview extends CameraBridgeViewBase implements Camera.PreviewCallback {
    protected Camera camera;
    protected int previewWidth;
    protected int previewHeight;
    private Mat yuvFrame;
    private Mat rgbaFrame;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        try {
            camera = Camera.open();
        } catch (Exception e) {
            Log.e("CameraPreview", "camera open failed", e);
            camera = null;
        }
        // Camera.open returns null when there is no back-facing camera, so both that case and an
        // exception report false to the base class.
        if (camera == null) return false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        yuvFrame = new Mat();
        rgbaFrame = new Mat();
        // The Mats must exist before startPreview registers the callback, because onPreviewFrame
        // writes into them.
        startPreview();
        if (mListener != null) mListener.onCameraViewStarted(previewWidth, previewHeight);
        return true;
    }

    @Override
    protected void disconnectCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Needs a non-null camera. If setPreviewDisplay fails, the error is only logged and the
     * callback is still set and the preview started.
     */
    protected void startPreview() {
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(previewWidth, previewHeight);
        camera.setParameters(params);
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (Exception e) {
            Log.e("CameraPreview", "preview display failed", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /** Restarts the preview at previewWidth x previewHeight and fits the surface into the view. */
    public void layoutSurface(int width, int height) {
        if (camera != null) startPreview();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && previewWidth > 0 && previewHeight > 0) {
            // Scales the preview to fit inside width x height: a 640x480 preview in a 1080x1920
            // view gives min(1.6875, 4.0) = 1.6875, so the layout becomes 1080x810.
            float scale = Math.min((float) width / previewWidth, (float) height / previewHeight);
            params.width = Math.round(previewWidth * scale);
            params.height = Math.round(previewHeight * scale);
            setLayoutParams(params);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // NV21 holds a full Y plane followed by a half-height VU plane, so a 640x480 frame needs a
        // single-channel Mat of 720 rows by 640 columns.
        yuvFrame.create(previewHeight * 3 / 2, previewWidth, CvType.CV_8UC1);
        yuvFrame.put(0, 0, data);
        Imgproc.cvtColor(yuvFrame, rgbaFrame, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        deliverAndDrawFrame(new CvCameraViewFrame() {
            @Override
            public Mat c() {
                return rgbaFrame;
            }
        });
    }
}
