package com.belmeza.scannerlib;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import devicecam.StillCamera;

/** Robolectric's camera, but a capture returns the JPEG of the stand-in camera's picture. */
@Implements(Camera.class)
public class StillCameraShadow extends ShadowCamera {
    @RealObject private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(StillCamera.jpeg(), camera);
    }
}
