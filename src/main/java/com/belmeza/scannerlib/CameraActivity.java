/*
 * Runs a document-scanning camera screen on top of an OpenCV camera view. Each frame reaches
 * onCameraFrame, where a DocumentDetector2 looks for a page; in auto mode a found page starts a
 * three-step countdown that ends in startCamera taking a picture. The captured bytes go through
 * processCapture to a TaskLauncher, and the resulting ScanRecord arrives in deliverResult, which
 * inserts it into scannedImages at currentPageIndex and opens ScannedActivity on it.
 * onActivityResult then either finishes this screen with the returned file names or takes back an
 * edited page list and index. Flash and auto-detect choices persist in the activity's private
 * preferences, and the flags canDetect, autoDetectEnable and detectionPaused gate detection across
 * the camera-frame, Timer and UI threads.
 */
package com.belmeza.scannerlib;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

import org.opencv.core.CvType;
import org.opencv.core.Scalar;
import org.opencv.core.Size;

/**
 * Registers itself in onCreate as the camera view's frame listener and as the click and touch
 * listener for its buttons and thumbnail, and hands itself to TaskLauncher as the TaskCallback
 * that receives processing results.
 */
public class CameraActivity extends Activity implements View.OnTouchListener, View.OnClickListener, CvCameraViewListener2, TaskCallback {
    private static final String TAG = "CameraActivity";

    /**
     * Only logs; views are set up in onCreate, and per-start camera state is set up in
     * onCameraViewStarted.
     */
    public CameraActivity(){
        Log.i(TAG, "Instantiated new " + this.getClass());
    }

    /**
     * Posts to the UI thread so it can be called from the capture path. It shows or hides the
     * label, spinner and overlay together: processCapture shows them and deliverResult hides them.
     */
    private void setDetectingVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    detectingLabel.setVisibility(View.VISIBLE);
                    detectingSpinner.setVisibility(View.VISIBLE);
                    detectingOverlay.setVisibility(View.VISIBLE);
                } else {
                    detectingLabel.setVisibility(View.INVISIBLE);
                    detectingSpinner.setVisibility(View.INVISIBLE);
                    detectingOverlay.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Recreated in every onCameraViewStarted, so its state and lastRectangle start fresh each time
     * the camera view restarts.
     */
    private DocumentDetector2 detector;

    private TextView detectingLabel;
    private ProgressBar detectingSpinner;
    private View detectingOverlay;

    /**
     * Frame buffer that onCameraFrame copies each frame into and returns for display. It is
     * allocated in onCameraViewStarted and released in onCameraViewStopped.
     */
    private Mat mRgba;

    /**
     * rotateAnimation spins the progress circle in the RollingCircle state; fadeOutAnimation fades
     * each countdown number over 500 ms.
     */
    Animation rotateAnimation;
    Animation fadeOutAnimation;

    private Mat workMat;
    private Size REGION;
    private Scalar GREEN;
    private Scalar RED;
    private Scalar highlightColor;
    private ImageButton button;
    private Button cancel;

    /**
     * Detector state saved before processFrame runs on the current frame, so the code can react
     * only when the state changes.
     */
    DocumentDetector2.DetectionState previousDetectionState;

    private TextView unusedHintText;
    private ProgressBar detectProgressBar;
    private BitmapStore mImageUtility;
    private ImageProcessor mImageProcessor;
    private CameraView mCameraView;
    private TextView mTextView;
    private TextView countdownText;
    private CircularProgressBar circularProgress;

    private Context mContext;
    private boolean unusedFlag = false;
    private ImageButton mFlashButton;
    private ImageView mThumbnail;
    private TextView mPageNumber;
    private ToggleButton toggleButton;
    /**
     * Preview size reported by onCameraViewStarted; these defaults stay if either reported side is
     * zero. The values are forwarded to image processing.
     */
    private int i_ScreenWidth = 640;
    private int i_ScreenHeight = 480;
    /**
     * Cleared by startCamera while a picture is taken and processed, and set again in
     * deliverResult; onCameraFrame skips detection while it is false.
     */
    private boolean canDetect = true;
    private boolean unusedFlag2 = false;
    /**
     * True means automatic capture. The stored preference and the checked toggle both mean the
     * opposite, manual mode, and onCreate, setAutoDetect and updateToggleState keep all three in
     * step.
     */
    private boolean autoDetectEnable = true;
    /**
     * Starts true, so no frame is analysed until the delay that onResume sets through
     * suppressDetectionBriefly has run out.
     */
    private boolean detectionPaused = true;
    /**
     * Pages captured so far. The list is sent to ScannedActivity, which may hand back a
     * replacement.
     */
    private ArrayList<ScanRecord> scannedImages = new ArrayList<>(); //***

    /**
     * Insertion point for the next capture. It may equal scannedImages.size(), meaning after the
     * last page; updatePageNumber and updateThumbnail both handle that case.
     */
    private int currentPageIndex = 0;
    /**
     * Incremented for each delivered capture and sent to processing; it is never decremented, so
     * each capture in one instance gets a different value, retakes included.
     */
    private int nameIndex = 0;
    private long curTime=0;
    private int nRotate = 0;
    int n=0;
    /**
     * Set in onCreate when the large memory class is below 128, then sent to processing as
     * isReducedSize.
     */
    private boolean reducedSize = false;
    boolean isGrayScale = false;
    /**
     * Ticks completed by the countdown timer: values 0 to 2 show 3, 2 and 1 on screen, and 3
     * triggers the capture.
     */
    int countdown=0;
    /**
     * Set by startCountdown and cleared by stopCountdown; both methods test it under the
     * activity's lock to decide whether a countdown is active.
     */
    Timer mCountdown = null;
    /**
     * Device models on which isFlashModeSupported reports flash mode "on" as unsupported, matched
     * against Build.MODEL ignoring case.
     */
    final String[] notSupportLight = {"SM-G930F"};

    /**
     * Page size and margins read from the launching intent in onCreate and passed on unchanged to
     * ScannedActivity.
     */
    float pageWidth;
    float pageHeight;
    float leftMargin;
    float rightMargin;
    float topMargin;
    float bottomMargin;

    /**
     * Selects how updateProgressIndicator shows the circular progress bar: hidden, a filling sweep
     * during a countdown, or an endless spin while auto mode waits for a page.
     */
    enum ProgressState {
        Disable, Loading, RollingCircle};
    ProgressState progressState;


    private void syncAutoDetectState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean autoDetect = autoDetectEnable;
            }
        });
    }

    private void onDetectionSettingChanged() {

    }

    /**
     * Posts to the UI thread because startCamera may run from a timer-posted path. It blocks all
     * four controls and dims the flash and capture icons to the disabledAlpha resource so nothing
     * interrupts a capture.
     */
    private void disableControls() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancel.setEnabled(false);
                mFlashButton.setEnabled(false);
                button.setEnabled(false);
                toggleButton.setEnabled(false);
                mFlashButton.setImageAlpha(getResources().getInteger(IntegerRes.disabledAlpha));
                button.setImageAlpha(getResources().getInteger(IntegerRes.disabledAlpha));
            }
        });
    }

    /**
     * Unlike disableControls, this touches views directly, so callers must already be on the UI
     * thread. It restores full opacity, 255.
     */
    private void enableControls() {
        cancel.setEnabled(true);
        mFlashButton.setEnabled(true);
        button.setEnabled(true);
        toggleButton.setEnabled(true);
        mFlashButton.setImageAlpha(255);
        button.setImageAlpha(255);
    }

    /**
     * processCapture hides the status text again once the picture bytes arrive.
     */
    private void setStatusVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(visible) {
                    mTextView.setVisibility(View.VISIBLE);
                } else {
                    mTextView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * A missing key gives true, which onCreate turns into manual mode (autoDetectEnable false).
     */
    private boolean readAutoDetectPref() {
        SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
        String key = getString(PreferenceKeys.autoDetectKey);
        return pref.getBoolean(key, true);
    }

    /**
     * Defaults to ON when nothing is stored. The stored string is the enum's toString form,
     * written by saveFlashMode.
     */
    private CameraView.FlashMode readFlashPref(){
        SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
        String key = getString(PreferenceKeys.flashModeKey);
        String defaultVal = CameraView.FlashMode.ON.toString();
        String flashMode = pref.getString(key, defaultVal);

        return CameraView.FlashMode.fromName(flashMode);
    }

    /**
     * Stops any countdown so a pending timer cannot start a capture behind the new screen. It then
     * sends the whole page list, the index to show and the page layout values; request code 1 is
     * the one onActivityResult handles.
     */
    private synchronized void openScannedActivity(int index) {
        if (mCameraView != null) {
            mCameraView.f();
        }
        stopCountdown();

        Intent intent = new Intent();
        intent.setClass(mContext, ScannedActivity.class);

        Bundle mBundle = new Bundle();
        mBundle.putSerializable("images", scannedImages);
        intent.putExtra("index", index);
        intent.putExtra("pageWidth", pageWidth);
        intent.putExtra("pageHeight", pageHeight);
        intent.putExtra("leftMargin", leftMargin);
        intent.putExtra("rightMargin", rightMargin);
        intent.putExtra("topMargin", topMargin);
        intent.putExtra("bottomMargin", bottomMargin);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Maps a wanted flash mode onto what the camera offers. It returns NIL when there is no
     * camera, no current flash mode, or no usable flash; otherwise OFF stays OFF, and ON and AUTO
     * fall back to each other. Example: wanting ON on a camera that lists off and auto returns
     * AUTO.
     */
    private CameraView.FlashMode resolveFlashMode(CameraView.FlashMode desiredMode) {
        if (mCameraView.getCamera() == null) {
            return CameraView.FlashMode.NIL;
        }

        Camera camera = mCameraView.getCamera();
        Camera.Parameters params = camera.getParameters();
        if (params.getFlashMode() == null) {
            return CameraView.FlashMode.NIL;
        }

        List<String> flashModes = params.getSupportedFlashModes();
        // A list holding only the "off" mode means the camera has no usable flash.
        if(flashModes == null || flashModes.isEmpty() || (flashModes.size() == 1 && flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
            return CameraView.FlashMode.NIL;
        }

        if (desiredMode == CameraView.FlashMode.OFF) {
            return CameraView.FlashMode.OFF;
        } else if (desiredMode == CameraView.FlashMode.ON) {
            if (isFlashModeSupported(Camera.Parameters.FLASH_MODE_ON)) {
                return CameraView.FlashMode.ON;
            } else if (isFlashModeSupported(Camera.Parameters.FLASH_MODE_AUTO)) {
                return CameraView.FlashMode.AUTO;
            }
        } else if (desiredMode == CameraView.FlashMode.AUTO) {
            if (isFlashModeSupported(Camera.Parameters.FLASH_MODE_AUTO)) {
                return CameraView.FlashMode.AUTO;
            } else if (isFlashModeSupported(Camera.Parameters.FLASH_MODE_ON)) {
                return CameraView.FlashMode.ON;
            }
        }

        // Reached when neither the wanted mode nor its fallback is supported.
        return CameraView.FlashMode.NIL;
    }

    /**
     * Looks for an exact string match in the camera's supported flash modes. It relies on
     * resolveFlashMode having already checked that a camera exists and that its list is non-empty.
     */
    private boolean isFlashModeSupported(String mode) {
        // Flash mode "on" is treated as unsupported on the listed models
        if(mode == Camera.Parameters.FLASH_MODE_ON) {
            String model = Build.MODEL;
            for(String m : notSupportLight) {
                if(m.equalsIgnoreCase(model)) {
                    return false;
                }
            }
        }

        Camera camera = mCameraView.getCamera();
        Camera.Parameters params = camera.getParameters();

        List<String> l = params.getSupportedFlashModes();
        for (int i = 0; i < l.size(); ++i) {
            String readMode = l.get(i);
            if (readMode.equals(mode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the pause at once and clears it 3000 ms later, using the looper of the calling thread;
     * onCameraFrame reads the flag on the camera thread. Each call posts its own clear, so with
     * overlapping calls the pause ends 3000 ms after the first call.
     */
    private void suppressDetectionBriefly() {
        detectionPaused = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                detectionPaused = false;
            }
        }, 3000);
    }

    /**
     * Stores enable as the preference and sets autoDetectEnable to its opposite. True means manual
     * mode, which also stops any countdown and hides the circle; false means auto mode with the
     * spinning circle. The camera view calls before and after bracket the change. The toggle's
     * change listener is the caller.
     */
    private void setAutoDetect(boolean enable) {
        mCameraView.f();

        SharedPreferences.Editor editor = this.getPreferences(MODE_PRIVATE).edit();
        String key = getString(PreferenceKeys.autoDetectKey);
        editor.putBoolean(key, enable);
        // commit writes synchronously, so the next onCreate reads the new value.
        editor.commit();

        if(enable) {
            autoDetectEnable = false;
            stopCountdown();
            progressState = ProgressState.Disable;
            updateProgressIndicator();
        } else {
            autoDetectEnable = true;
            progressState = ProgressState.RollingCircle;
            updateProgressIndicator();
        }

        mCameraView.q();
        mCameraView.i();
    }

    /**
     * Resolves the wanted mode, then sets the button icon and saves and applies the resolved mode.
     * On NIL it only clears the button background and saves nothing, so the stored preference
     * keeps its earlier value.
     */
    private void applyFlashMode(CameraView.FlashMode desiredMode) {
        CameraView.FlashMode mode = resolveFlashMode(desiredMode);
        if (mode == CameraView.FlashMode.NIL) {
            mFlashButton.setBackgroundResource(0);
        } else if (mode == CameraView.FlashMode.OFF) {
            mFlashButton.setImageResource(DrawableRes.flashOff);
            saveFlashMode(mode);
        } else if(mode == CameraView.FlashMode.ON) {
            mFlashButton.setImageResource(DrawableRes.flashOn);
            saveFlashMode(mode);
        } else if(mode == CameraView.FlashMode.AUTO) {
            mFlashButton.setImageResource(DrawableRes.flashAuto);
            saveFlashMode(mode);
        }
    }

    /**
     * Persists the mode by its enum name, the form readFlashPref parses, and then passes it to the
     * camera view.
     */
    private void saveFlashMode(CameraView.FlashMode mode) {
        SharedPreferences.Editor editor = this.getPreferences(MODE_PRIVATE).edit();
        String key = getString(PreferenceKeys.flashModeKey);
        editor.putString(key, mode.toString());
        editor.commit();

        mCameraView.setupCameraFlashLight(mode);
    }

    /**
     * Shows a 1-based page number, except when the index sits past the last page, where it shows
     * the index itself. Example: with three pages, index 1 shows 2 and index 3 shows 3; an empty
     * list shows a blank.
     */
    private void updatePageNumber() {
        if (scannedImages.size() > 0) {
            if (currentPageIndex == scannedImages.size()) {
                mPageNumber.setText("" + (currentPageIndex));
            } else {
                mPageNumber.setText("" + (currentPageIndex + 1));
            }
        } else {
            mPageNumber.setText(" ");
        }
    }

    /**
     * Shows the page the index points at, or the last page when the index is one past the end. An
     * empty list shows the placeholder image.
     */
    private void updateThumbnail() {
        if (scannedImages.size() == 0) {
            mThumbnail.setImageResource(MiscRes.emptyThumbnail);
            return;
        }

        // The index may point one past the last page
        int pageIndex = currentPageIndex == scannedImages.size() ?
                currentPageIndex - 1 : currentPageIndex;
        ScanRecord record = scannedImages.get(pageIndex);
        Bitmap bitmap = mImageUtility.loadBitmap(record, 2);
        mThumbnail.setImageBitmap(bitmap);
    }

    /**
     * The base version returns an empty list, so startCameraListeners starts nothing unless a
     * subclass overrides this.
     */
    protected List<? extends CameraBridgeViewBase> getCameraListeners() {
        return new ArrayList<>();
    }

    /**
     * Called once camera permission is known to be granted, from onStart or
     * onRequestPermissionsResult. A null list or null entries are skipped.
     */
    protected void startCameraListeners() {
        List<? extends CameraBridgeViewBase> listeners = getCameraListeners();
        if(listeners == null) return;

        for (CameraBridgeViewBase listener : listeners) {
            if (listener != null) {
                listener.q();
            }
        }
    }

    /**
     * Runs on the UI thread for each countdown tick. It shows 3 minus the ticks done and fades
     * that number out over 500 ms, the same as the timer period. Example: countdown 0 shows 3, 2
     * shows 1, and 3 shows nothing. With no timer it hides the text.
     */
    synchronized void updateCountdown() {
        if (mCountdown != null) {
            int count = 3 - countdown;
            if (count > 0) {
                countdownText.setText(String.valueOf(count));
                countdownText.setVisibility(View.VISIBLE);
                countdownText.startAnimation(fadeOutAnimation);
            }
        } else {
            countdownText.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a picture only when the camera view and its camera exist. Before that it stops the
     * countdown, clears canDetect so frames stop reaching the detector, and disables the controls
     * until deliverResult turns them back on. Otherwise it shows a non-cancelable dialog whose OK
     * button leaves through onBackPressed.
     */
    private void startCamera() {
        if (mCameraView != null && mCameraView.getCamera() != null) {
            stopCountdown();
            canDetect = false;

            setStatusVisible(true);
            disableControls();

            mCameraView.takePicture(this);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(false);
            alertDialog.setMessage("It seems that you device does not support camera (or it is locked). Camera will be turned off.");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Packs the image bytes and the capture settings into a Bundle and starts processing through a
     * TaskLauncher that has this activity as its TaskCallback. In auto mode the corners the
     * detector last found are added as points; in manual mode, or with no corners found, no points
     * are sent.
     */
    public void processCapture(byte[] bytes) {
        setStatusVisible(false);
        setDetectingVisible(true);
        mCameraView.f();

        Bundle mBundle = new Bundle();
        mBundle.putByteArray("data", bytes);
        mBundle.putBoolean("autoDetectEnable", this.autoDetectEnable);
        mBundle.putInt("screenHeight", this.i_ScreenHeight);
        mBundle.putInt("screenWidth", this.i_ScreenWidth);
        mBundle.putInt("nameIndex", (nameIndex));
        mBundle.putBoolean("isDetect", true);
        mBundle.putBoolean("isReducedSize", reducedSize);
        mBundle.putBoolean("isBlackAndWhite", isGrayScale);
        Log.d("abc", String.format("autoDetectEnable: %b", autoDetectEnable));
        if(this.autoDetectEnable && this.detector.lastRectangle != null) {
            Log.d("abc", "use lastRectangle ");
            mBundle.putSerializable("points", this.detector.lastRectangle.toArray());
        }

        TaskLauncher launcher = new TaskLauncher(this, this);
        launcher.startProcessingImage(mBundle);

    }

    /**
     * Starts a Timer that fires every 500 ms, beginning at once, unless one is already running, so
     * repeated detections do not restart it. Ticks 0 to 2 post updateCountdown and the increment
     * to the UI thread; at 3 the tick posts startCamera, which stops the timer. Example: the
     * picture is taken about 1500 ms after the start, the length of the Loading fill.
     */
    synchronized void startCountdown() {
        if (mCountdown == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // progressState and the view it drives are UI state, so the change is posted
                    // to the UI thread.
                    progressState = ProgressState.Loading;
                    updateProgressIndicator();
                }
            });
            countdown = 0;
            mCountdown = new Timer();
            mCountdown.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (countdown >= 3) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startCamera();
                            }
                        });
                        return;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCountdown();
                            ++countdown;
                        }
                    });

                }
            }, 0, 500);
        }
    }

    /**
     * Cancels and drops the timer, hides the number, and in auto mode puts the circle back to
     * spinning. It does nothing when no countdown is running. It is called before a capture,
     * before opening the page viewer, and on pause and destroy.
     */
    synchronized void stopCountdown() {
        if (mCountdown != null) {
            mCountdown.cancel();
            mCountdown = null;
            countdownText.setVisibility(View.GONE);
            if(this.autoDetectEnable)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressState = ProgressState.RollingCircle;
                        updateProgressIndicator();
                    }
                });
        }
    }


    /**
     * Applies progressState to the circle and must run on the UI thread. Loading fills from 0 to
     * 100 over 1500 ms, matching the countdown; RollingCircle shows a fixed arc of 70 that
     * rotateAnimation spins endlessly at one turn per 1000 ms. Each case first clears any
     * animation so states do not stack.
     */
    void updateProgressIndicator() {
        switch (progressState) {

            case Disable:
                circularProgress.setAnimation(null);
                circularProgress.setVisibility(View.GONE);
                break;

            case Loading:
                circularProgress.setAnimation(null);
                circularProgress.setVisibility(View.VISIBLE);
                circularProgress.setProgress(0.0f);
                circularProgress.setProgressWithAnimation(100.0f, 1500);
                break;

            case RollingCircle:
                circularProgress.setAnimation(null);
                circularProgress.setProgress(70.0f);
                circularProgress.setVisibility(View.VISIBLE);
                circularProgress.startAnimation(rotateAnimation);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCameraViewStopped() {
        // Frees the frame buffer; onCameraViewStarted allocates a new one when the view restarts.
        mRgba.release();
    }

    /**
     * Handles the processing result. The new ScanRecord goes in at currentPageIndex, shifting
     * later pages, and ScannedActivity opens on it. Detection, the overlay and the controls are
     * then restored, undoing what startCamera and processCapture set; enableControls is not
     * posted, so this runs its view changes on the calling thread.
     */
    @Override
    public void deliverResult(String tag, Bundle resultData) {
        ScanRecord scanRecord = (ScanRecord) resultData.getSerializable("imageClass");
        nameIndex++;
        scannedImages.add(currentPageIndex, scanRecord);
        openScannedActivity(currentPageIndex);

        canDetect = true;
        setDetectingVisible(false);
        syncAutoDetectState();
        enableControls();
    }

    /**
     * Runs each time the camera view starts. It keeps the reported size unless either side is
     * zero, allocates the RGBA buffer at that size and builds a fresh detector. Flash is applied
     * here because the camera is open by now.
     */
    @Override
    public void onCameraViewStarted(int width, int height) {
        Log.i(TAG, "width " + width + " height " + height);
        if (width != 0 && height != 0) {
            this.i_ScreenWidth = width;
            this.i_ScreenHeight = height;
        }
        mRgba = new Mat(height, width, CvType.CV_8UC4);

        detector = new DocumentDetector2();
        workMat = new Mat();
        GREEN = new Scalar(255.0);
        RED = new Scalar(255.0);
        REGION = new Size(200.0, 64.0);
        highlightColor = new Scalar(255.0,0,0,255);

        CameraView.FlashMode flashPref = readFlashPref();
        applyFlashMode(flashPref);

        // true ^ autoDetectEnable equals !autoDetectEnable, so the third argument is true only in
        // manual mode.
        mCameraView.choosePictureSize(width, height, true ^ this.autoDetectEnable);
        mCameraView.getCamera().cancelAutoFocus();
    }

    /**
     * Runs on the camera thread for each preview frame and returns the frame to draw. Detection
     * runs only when no capture is in progress, auto mode is on and the pause has expired.
     */
    @Override
    public Mat onCameraFrame(CvCameraViewFrame inputFrame) {
        inputFrame.c().copyTo(mRgba);

        if (canDetect && this.autoDetectEnable && !detectionPaused) {

            previousDetectionState = detector.state;

            detector.processFrame(mRgba);
            // In auto mode a detection does not capture directly: the detector is reset so it
            // keeps scanning, and the countdown starts, or keeps running if it has already
            // started.
            if (detector.state == DocumentDetector2.DetectionState.DETECTED) {
                if (this.autoDetectEnable) {
                    detector.resetToDetecting();
                    startCountdown();

                } else {
                    detector.beginFocus();
                    detector.outlineQuad(mRgba, detector.lastRectangle);

                }
            } else if (detector.state == DocumentDetector2.DetectionState.FOCUSED) {
                if (previousDetectionState !=  DocumentDetector2.DetectionState.FOCUSED)
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                // Draws the detector's last quadrilateral onto the returned frame, so the outline
                // appears in the preview.
                detector.outlineQuad(mRgba, detector.lastRectangle);
            } else {
                if (previousDetectionState != DocumentDetector2.DetectionState.DETECTING) {
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (detectProgressBar.getVisibility() == View.VISIBLE) {
                            }
                        }
                    });
                }
            }
        }

        // mRgba is reused for every frame, so the next frame overwrites the returned Mat.
        return mRgba;
    }

    @Override
    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Handles only request code 1, from openScannedActivity. DONE and CHANGED pass the file names,
     * PDF name and action to this activity's caller and finish. DELETED passes just the action.
     * CAMERA and RETAKE take back the page list and index and stay on this screen. A cancelled
     * result finishes with RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {

            //Handle returned data - check the finishing activity returned result ok
            if (resultCode == RESULT_OK) {
                switch (data.getStringExtra("action")) {
                    case "DONE":
                    case "CHANGED":
                        String[] filenames = data.getStringArrayExtra("filenames");
                        String pdfFilename = data.getStringExtra("pdfFilename");
                        Intent resultData = new Intent();
                        resultData.putExtra("filenames", filenames);
                        resultData.putExtra("pdfFilename", pdfFilename);
                        resultData.putExtra("action", data.getStringExtra("action"));
                        setResult(RESULT_OK, resultData);
                        finish();
                        break;

                    case "DELETED":
                        Intent resultData2 = new Intent();
                        resultData2.putExtra("action", "DELETED");
                        setResult(RESULT_OK, resultData2);
                        finish();
                        break;

                    case "CAMERA":
                        Bundle extras = data.getExtras();
                        scannedImages.clear();
                        // The returned list replaces the field, and the returned index becomes the
                        // insertion point for the next capture.
                        scannedImages = (ArrayList<ScanRecord>) extras.getSerializable("images");
                        currentPageIndex = data.getIntExtra("index", 0);
                        Log.i(TAG, "Index :" + currentPageIndex);
                        updatePageNumber();
                        updateThumbnail();
                        break;

                    case "RETAKE":
                        Bundle extras1 = data.getExtras();
                        scannedImages.clear();
                        scannedImages = (ArrayList<ScanRecord>) extras1.getSerializable("images");
                        currentPageIndex = data.getIntExtra("index", 0);
                        if (scannedImages.size() > 0) {
                            // Removes the page being retaken so deliverResult inserts the new
                            // capture in its place. Example: retaking index 1 of three pages
                            // leaves two, and the next capture goes back in at index 1.
                            scannedImages.remove(currentPageIndex);
                        }
                        updatePageNumber();
                        updateThumbnail();
                        break;
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.i(TAG, "Cancel");
                Intent resultData2 = new Intent();
                setResult(RESULT_CANCELED, resultData2);
                finish();
            }
            // Re-applies the toggle and progress state for whatever mode autoDetectEnable holds
            // now that the camera screen is visible again.
            updateToggleState();
        }
        // Runs for any request code, making the back button visible and usable once a started
        // activity returns.
        cancel.setVisibility(View.VISIBLE);
        cancel.setEnabled(true);
    }

    /**
     * On API 23 and later, when camera permission is missing it asks for it with request code 200
     * and returns; onRequestPermissionsResult starts the listeners once permission is granted.
     * Earlier versions grant permissions at install, so the listeners start at once.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
                return;
            }
        }
        startCameraListeners();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // We only ask for CAMERA permission
        if (requestCode == 200) {
            // Only the first result is checked because only CAMERA was requested; a denial leaves
            // the listeners unstarted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraListeners();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Dispatches by view id among the capture, back and flash buttons. Flash cycles the stored
     * mode OFF to ON to AUTO to OFF. Because the stored mode is the resolved one, a camera without
     * "on" saves AUTO at the ON step, and the next press goes to OFF.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == ViewIds.captureButton) {
            startCamera();
        } else if(viewId == ViewIds.backButton) {
            onBackPressed();
        } else if(viewId == ViewIds.flashButton) {
            Log.i(TAG, "Flash button pressed");
            CameraView.FlashMode flashMode = readFlashPref();
            if (flashMode == CameraView.FlashMode.OFF) {
                applyFlashMode(CameraView.FlashMode.ON);
            } else if (flashMode == CameraView.FlashMode.ON) {
                applyFlashMode(CameraView.FlashMode.AUTO);
            } else if (flashMode == CameraView.FlashMode.AUTO) {
                applyFlashMode(CameraView.FlashMode.OFF);
            }
        }
    }

    /**
     * Reads the page layout extras, builds the landscape layout with most widgets rotated by -90
     * degrees, and wires the listeners. It then restores the mode from preferences, sets
     * reducedSize from the memory class and runs the cache manager. Further camera view calls are
     * made only when OpenCVLoader.b() returns true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults apply when the launching intent leaves a value out; these values are only
        // passed on to ScannedActivity.
        pageWidth = getIntent().getFloatExtra("pageWidth", 210);
        pageHeight = getIntent().getFloatExtra("pageHeight", 297);
        leftMargin = getIntent().getFloatExtra("leftMargin", 0);
        rightMargin = getIntent().getFloatExtra("rightMargin", 0);
        topMargin = getIntent().getFloatExtra("topMargin", 0);
        bottomMargin = getIntent().getFloatExtra("bottomMargin", 0);

        Point screenPx = new Point();
        this.getWindowManager().getDefaultDisplay().getRealSize(screenPx);
        Log.i(TAG, "Screen px :" + screenPx);

        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//hide title bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.i(TAG, "Screen activity_camera_landscape");
        setContentView(LayoutRes.activityCameraLandscape);

        mCameraView = findViewById(ViewIds.cameraView);
        mCameraView.setCvCameraViewListener(this);

        // Real display width divided by height. Below 1.4 the camera view loses its LEFT_OF and
        // RIGHT_OF rules, so it is no longer placed between neighbouring views. Example: 2560 by
        // 1600 gives 1.6 and keeps the rules; 1024 by 768 gives about 1.33 and removes them.
        float ASPECT_RATIO = ((float)screenPx.x / screenPx.y);

        if(ASPECT_RATIO < 1.4F) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCameraView.getLayoutParams();

            params.removeRule(RelativeLayout.LEFT_OF);
            params.removeRule(RelativeLayout.RIGHT_OF);
        }

        mContext = getApplicationContext();
        mImageUtility = new BitmapStore(mContext);
        mImageProcessor = new ImageProcessor(mContext);

        cancel = findViewById(ViewIds.backButton);
        cancel.setRotation(-90);
        cancel.setOnClickListener(this);
        mFlashButton = findViewById(ViewIds.flashButton);
        mFlashButton.setOnClickListener(this);

        detectProgressBar = findViewById(ViewIds.detectProgressBar);
        unusedHintText = findViewById(ViewIds.unusedHintText);
        unusedHintText.setRotation(-90);
        mTextView = findViewById(ViewIds.statusText);
        mTextView.setRotation(-90);
        mTextView.setVisibility(View.GONE);

        detectingLabel = findViewById(ViewIds.detectingLabel);
        detectingLabel.setRotation(-90);
        detectingSpinner = findViewById(ViewIds.detectingSpinner);
        detectingSpinner.setRotation(-90);
        detectingOverlay = findViewById(ViewIds.detectingOverlay);

        mThumbnail = findViewById(ViewIds.thumbnailView);
        mThumbnail.setOnTouchListener(this);
        mThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mThumbnail.setImageAlpha(204);
        mThumbnail.setRotation(-90);

        mPageNumber = findViewById(ViewIds.pageNumberText);
        mPageNumber.setRotation(-90);
        button = findViewById(ViewIds.captureButton);
        button.setOnClickListener(this);
        toggleButton = findViewById(ViewIds.autoDetectToggle);
        toggleButton.setRotation(-90);

        // Checked means manual mode. Unchecking starts the 3000 ms pause before
        // setAutoDetect(false) turns auto mode on, so detection waits before it looks at frames.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    setAutoDetect(true);
                } else {
                    suppressDetectionBriefly();
                    setAutoDetect(false);
                }
                onDetectionSettingChanged();
                syncAutoDetectState();
            }
        });

        //disabling the detecting indicator
        unusedHintText.setVisibility(View.GONE);
        detectProgressBar.setVisibility(View.GONE);
        countdownText = findViewById(ViewIds.countdownText);
        countdownText.setRotation(-90);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnimation.setDuration(500);

        circularProgress = findViewById(ViewIds.circularProgress);
        circularProgress.setProgress(70.0f);


        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);

        progressState = ProgressState.Disable;

        isGrayScale = false;

        // A stored true means manual mode, the same convention setAutoDetect uses when writing the
        // preference.
        if (readAutoDetectPref()) {
            autoDetectEnable = false;
            progressState = ProgressState.Disable;
        } else {
            autoDetectEnable = true;
            progressState = ProgressState.RollingCircle;
        }
        enableControls();
        // If setChecked changes the toggle's state it fires the change listener, which calls
        // setAutoDetect with the matching value and writes it back.
        updateToggleState();
        onDetectionSettingChanged();
        syncAutoDetectState();

        Log.i(TAG, "vm version : " + System.getProperty("java.vm.version"));
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int largeMemoryClass = mActivityManager.getLargeMemoryClass();
        Log.i(TAG, "large memoryClass:" + Integer.toString(largeMemoryClass));
        Log.i(TAG, "memoryClass:" + Integer.toString(mActivityManager.getMemoryClass()));
        // getLargeMemoryClass is in megabytes; devices below 128 process captures at reduced size.
        if(largeMemoryClass < 128) reducedSize = true;


        CacheManager cm = new CacheManager(this);
        cm.cleanAndMigrate();
        cm.clearCache();

        if (!OpenCVLoader.b()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mCameraView.q();
            mCameraView.i();
        }
    }

    /**
     * Makes the toggle and the circle follow autoDetectEnable: manual mode checks the toggle and
     * hides the circle, and auto mode unchecks it and spins the circle.
     */
    private void updateToggleState() {
        if (!autoDetectEnable) {
            toggleButton.setChecked(true);
            progressState = ProgressState.Disable;
        } else {
            toggleButton.setChecked(false);
            progressState = ProgressState.RollingCircle;
        }
        updateProgressIndicator();
    }

    /**
     * Stops the countdown so the Timer thread cannot post a capture to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopCountdown();
        if (mCameraView != null) {
            mCameraView.f();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware camera key captures only in manual mode with the capture button enabled.
        // Other keys, back among them, go on to the Activity's own handling.
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            if (!autoDetectEnable && button.isEnabled()) {
                startCamera();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stopping the countdown keeps a pending tick from calling startCamera while the screen is
     * hidden. onResume does not restart it, so a new detection is needed.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopCountdown();
        if (mCameraView != null) {
            mCameraView.f();
        }

    }

    /**
     * Makes the camera view calls whatever the loader check reports, then pauses detection for
     * 3000 ms so the first frames after resuming are not analysed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!OpenCVLoader.b()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
        }

        mCameraView.q();
        mCameraView.i();

        suppressDetectionBriefly();
    }

    /**
     * Only a release on the thumbnail, with at least one page, opens ScannedActivity on the last
     * page. Every event is consumed by returning true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i(TAG, "onTouch event");
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getId() == ViewIds.thumbnailView && scannedImages.size() > 0) {
                openScannedActivity(this.scannedImages.size() - 1);
            }
        }
        return true;
    }
}
