/*
 * Shows an OpenCV camera preview, runs a document detector on each frame and draws the found
 * outline in green. onCreate sets up the layout, the camera view and the DocumentDetector only
 * when OpenCVLoader.b() returns true; otherwise those fields stay null. The pause, resume and
 * destroy hooks then skip the camera calls. Each frame goes to onCameraFrame, which passes it to
 * the detector and returns the same Mat with the outline drawn on it.
 */
package com.belmeza.scannerlib;

import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Collections;
import java.util.List;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import org.opencv.core.Point;
import org.opencv.core.Scalar;

public class FaceDetectActivity extends org.opencv.android.CameraActivity implements CvCameraViewListener2 {

    /**
     * onCameraViewStarted allocates a Mat here, but each onCameraFrame replaces it with the Mat
     * returned by inputFrame.c().
     */
    private Mat                    frame;
    private CameraBridgeViewBase cameraView;

    private DocumentDetector detector;


    public FaceDetectActivity() {
        Log.i("OCVSample::Activity", "Instantiated new " + this.getClass());
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("OCVSample::Activity", "called onCreate");
        super.onCreate(savedInstanceState);
        if (OpenCVLoader.b()){
            Log.i("OCVSample::Activity", "OpenCV loaded successfully");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(LayoutResources.activityFaceDetect);
            cameraView = (CameraBridgeViewBase)findViewById(ViewIds.cameraView);
            cameraView.setVisibility(SurfaceView.VISIBLE);
            cameraView.setCvCameraViewListener(this);
            detector = new DocumentDetector();
        } else
            Log.e("OCVSample::Activity", "OpenCV initialization failed!");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // cameraView is null when onCreate skipped setup, so this guard keeps the lifecycle hooks
        // from using it.
        if (cameraView != null)
            cameraView.f();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (cameraView != null)
            cameraView.i();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraView != null)
            cameraView.f();
    }

    @Override
    protected List<? extends CameraBridgeViewBase> getCameraViewList() {
        // Gives the base activity its one camera view; the list holds null when setup was skipped.
        return Collections.singletonList(cameraView);
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        frame = new Mat();
    }

    @Override
    public void onCameraViewStopped() {
        // Releases whichever Mat the field refers to last.
        if (frame != null) frame.release();
    }

    @Override
    public Mat onCameraFrame(CvCameraViewFrame inputFrame) {
        frame = inputFrame.c();
        DocumentDetector.DetectionResult detectionResult = detector.detect(frame);

        if (detectionResult.getFound()) {
            // The loop reads four corners from this array, in drawing order.
            Point[] points = detectionResult.getQuad().toArray();
            // Outline the detected quadrilateral edge by edge
            for(int i =0; i<4;i++) {
                // (i+1)%4 closes the shape by joining corner 3 back to corner 0. The 3px green
                // lines are drawn into the frame that is returned for display.
                Imgproc.line(frame,points[i],points[(i+1)%4],new Scalar(0,255,0),3);
            }
        }
        return frame;
    }


}
