/*
 * Starts the page review screen. It reads the device's memory classes, inflates the layout and
 * checks OpenCVLoader.b(). When b() returns true, it copies page size, margins and processing
 * flags from the launching intent into the inherited fields. It then starts a TaskLauncher image
 * load. The load answers through deliverResult, which binds the buttons, takes the ScanRecord list
 * from the payload and shows it from the first page. When b() returns false nothing is loaded.
 */
package com.belmeza.scannerlib;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.opencv.android.OpenCVLoader;

import java.util.ArrayList;

public class ImagesActivity extends ImagesPagerActivity {

    String[] imagePaths;
    /**
     * True when the large memory class is under 128 MB; it is sent to the loader as isReducedSize.
     */
    private boolean lowMemory = false;

    @Override
    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ImagesActivity", "vm version : " + System.getProperty("java.vm.version"));
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getLargeMemoryClass();
        Log.i("ImagesActivity", "large memoryClass:" + Integer.toString(memoryClass));
        Log.i("ImagesActivity", "memoryClass:" + Integer.toString(activityManager.getMemoryClass()));

        if (memoryClass < 128) {
            lowMemory = true;
        }
        setContentView(LayoutResources.activityImages);
        if (!OpenCVLoader.b()) {
            Log.d("ImagesActivity", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
        } else {
            Log.d("ImagesActivity", "OpenCV library found inside package. Using it!");

            loadIntentData();
        }
    }

    private void loadIntentData() {
        imagePaths = getIntent().getStringArrayExtra("images");
        // When the intent lacks them, the page is 210 by 297 with zero margins. These fields are
        // sent only later with the PDF request from the base class.
        pageWidth = getIntent().getFloatExtra("pageWidth", 210.0f);
        pageHeight = getIntent().getFloatExtra("pageHeight", 297.0f);
        leftMargin = getIntent().getFloatExtra("leftMargin", 0.0f);
        rightMargin = getIntent().getFloatExtra("rightMargin", 0.0f);
        topMargin = getIntent().getFloatExtra("topMargin", 0.0f);
        bottomMargin = getIntent().getFloatExtra("bottomMargin", 0.0f);
        // Detection and external storage default to on, black-and-white to off.
        isDetect = getIntent().getBooleanExtra("isDetect", true);
        isExtStorage = getIntent().getBooleanExtra("isExtStorage", true);
        isBlackAndWhite = getIntent().getBooleanExtra("isBlackAndWhite", false);
        Log.d("abc",
                String.format("AsyncWork(ImagesActivity: %b", isBlackAndWhite));

        TaskLauncher loader = new TaskLauncher(this, this);
        // Only the image paths and processing flags go into the loader bundle; page geometry stays
        // in fields.
        Bundle data = new Bundle();
        data.putStringArray("images", imagePaths);
        data.putBoolean("isDetect", isDetect);
        data.putBoolean("isExtStorage", isExtStorage);
        data.putBoolean("isReducedSize", lowMemory);
        data.putBoolean("isBlackAndWhite", isBlackAndWhite);

        loader.startLoadingImage(data);
    }

    @Override
    public void deliverResult(String tag, Bundle payload) {
        // The base class handles the filename result; this override adds handling for the images
        // result.
        super.deliverResult(tag, payload);

        if (tag == "images") {
            // Binding has to come before displayImages, which writes to the page indicator and
            // buttons.
            bindViews();
            imageList = (ArrayList<ScanRecord>) payload.getSerializable("images");
            displayImages(imageList, 0);
            // Records the loaded page count so the base class can later tell whether pages were
            // removed.
            initialCount = imageList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }
}
