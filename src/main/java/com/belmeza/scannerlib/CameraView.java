/*
 * Adds still capture, autofocus tracking, picture-size choice, color effects, preview resolution
 * and flash control on top of the inherited camera preview. takePicture stores the receiving
 * activity and detaches the preview callback. onPictureTaken then restarts the preview, reattaches
 * this view and passes the JPEG bytes to that activity. Most methods read and write the inherited
 * camera through Camera.Parameters, so they need an open camera. Of these methods, only
 * takePicture and setupCameraFlashLight check it for null.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraView extends CameraPreview implements Camera.PictureCallback, Camera.AutoFocusCallback {
    static final Logger LOG = LoggerFactory.getLogger( "CameraView");

    /**
     * Activity that receives the next captured image; takePicture sets it and onPictureTaken reads
     * it, so a capture needs takePicture to have run first.
     */
    private CameraActivity pendingCallback;
    /**
     * Starts true and then follows the latest autofocus result; it is public so callers can read
     * it directly.
     */
    public boolean focusFailed = true;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void takePicture(CameraActivity callback) {
        LOG.debug( "Taking picture");
        // With no camera, the method returns without capturing and leaves pendingCallback
        // unchanged.
        if(camera == null) {
            LOG.error("camera is null error");
            return;
        }
        pendingCallback = callback;
        // Stops preview frames from reaching this view during capture; onPictureTaken attaches it
        // again.
        camera.setPreviewCallback(null);
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        LOG.debug( "onPictureTaken");
        // Capture stops the preview, so it is restarted and this view is attached as preview
        // callback again before the bytes are handed on.
        this.camera.startPreview();
        this.camera.setPreviewCallback(this);
        pendingCallback.processCapture(data);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success == true) {
            LOG.debug( "onAutoFocus true");
            focusFailed = false;
        } else {
            LOG.debug( "onAutoFocus false");
            focusFailed = true;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Keeps three candidates from one pass, each the tallest in its group. best is the tallest
     * size whose width/height ratio is within 0.05 of the request. best1 is the same but under
     * 6,000,000 pixels. best3 is the tallest of any ratio. All start at index 0. Example request
     * 4000x3000 with sizes 4000x3000, 2592x1944 and 1920x1080: best=0, best1=1 (about 5.04 MP) and
     * best3=0. best1 passes one megapixel, so 2592x1944 is set. With keepResolution, best1 becomes
     * best and 4000x3000 is set.
     */
    public void choosePictureSize(int width, int height, boolean keepResolution) {
        int bestSizeKB = 0, bestSizeKB1 = 0, bestSizeKB3 = 0, best = 0, best1 = 0, best3 = 0;
        float requestRatio = (float) width / height, ratioC;
        List<Camera.Size> supportedSizes;
        supportedSizes = camera.getParameters().getSupportedPictureSizes();
        for (int i = 0; i < supportedSizes.size(); i++) {
            LOG.debug("Picture support size : " + supportedSizes.get(i).width + "x" + supportedSizes.get(i).height);
            if (supportedSizes.get(i).height > bestSizeKB3) {
                bestSizeKB3 = supportedSizes.get(i).height;
                best3 = i;
            }
            ratioC = (float) supportedSizes.get(i).width / supportedSizes.get(i).height;
            // The 0.05 tolerance lets 2592/1944 (1.333) match 4:3 but keeps 1920/1080 (1.778) out.
            if (Math.abs(requestRatio - ratioC) < 0.05F) {
                if (supportedSizes.get(i).height > bestSizeKB) {
                    bestSizeKB = supportedSizes.get(i).height;
                    best = i;
                }
                if (supportedSizes.get(i).width * supportedSizes.get(i).height < 6000000
                        && supportedSizes.get(i).height > bestSizeKB1) {
                    bestSizeKB1 = supportedSizes.get(i).height;
                    best1 = i;
                }
            }
        }
        // Use the largest size with the requested ratio when the capped one is too small or full size is asked for
        if (supportedSizes.get(best1).width * supportedSizes.get(best1).height < 1000000 || keepResolution) best1 = best;
        // Only fall back to the tallest size of any ratio when no ratio match reaches one megapixel
        if (supportedSizes.get(best1).width * supportedSizes.get(best1).height >= 1000000) best3 = best1;
        // The parameters are fetched again, changed and written back as one whole set.
        Camera.Parameters params = camera.getParameters();
        params.setPictureSize(supportedSizes.get(best3).width, supportedSizes.get(best3).height);
        camera.setParameters(params);
        LOG.debug("Picture set to size : " + supportedSizes.get(best3).width + "x" + supportedSizes.get(best3).height);
    }

    public String getEffect() {
        return this.camera.getParameters().getColorEffect();
    }

    /**
     * Reads the whole parameter set, changes only the color effect and writes it back.
     */
    public void setEffect(String effect) {
        Camera.Parameters params = camera.getParameters();
        params.setColorEffect(effect);
        camera.setParameters(params);
    }

    public List<String> getEffectList() {
        return this.camera.getParameters().getSupportedColorEffects();
    }

    public Camera.Size getResolution() {
        return this.camera.getParameters().getPreviewSize();
    }

    public enum FlashMode {
        NIL, OFF, ON, AUTO;

        /**
         * Maps an exact constant name to its value. An unknown name, a name in other case or null
         * falls through the catch and gives NIL.
         */
        public static CameraView.FlashMode fromName(String name) {
            try {
                return valueOf(name);
            } catch (Exception e) {
                return NIL;
            }
        }
    }

    public List<Camera.Size> getResolutionList() {
        return this.camera.getParameters().getSupportedPreviewSizes();
    }

    /**
     * Stops the preview before storing the size in the inherited preview fields, then lays the
     * surface out again at the view's current dimensions.
     */
    public void setResolution(Camera.Size size) {
        this.stopPreview();
        this.previewHeight = size.height;
        this.previewWidth = size.width;

        this.layoutSurface(this.getWidth(), this.getHeight());
    }

    /**
     * Does nothing when the camera or its parameters are null. ON sets FLASH_MODE_ON and AUTO sets
     * FLASH_MODE_AUTO; OFF, NIL and null all set FLASH_MODE_OFF.
     */
    public void setupCameraFlashLight(FlashMode flash) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            if (params != null) {
                if (flash == CameraView.FlashMode.ON) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    // Only this branch catches a failing setParameters and logs it; the AUTO and
                    // OFF branches let the exception propagate.
                    try {
                        camera.setParameters(params);
                    } catch (Exception e) {
                        Log.d("CameraView", e.getMessage());
                    }
                } else if (flash == CameraView.FlashMode.AUTO) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    camera.setParameters(params);
                } else {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                }
            }
        }
    }
}
