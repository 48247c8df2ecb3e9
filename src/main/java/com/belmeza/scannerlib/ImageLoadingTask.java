/*
 * Loads a batch of image files off the UI thread and turns each into a ScanRecord, while a modal
 * horizontal progress dialog counts the files. onPreExecute builds and shows the dialog on the UI
 * thread. doInBackground sets the dialog's maximum to the file count and publishes one step per
 * file, and onProgressUpdate moves the dialog. onPostExecute dismisses the dialog and hands the
 * bundle to the TaskCallback. The dialog field is shared across these callbacks, so doInBackground
 * relies on AsyncTask running onPreExecute first.
 */
package com.belmeza.scannerlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class ImageLoadingTask extends AsyncTask<Bundle, Integer, Bundle> {
    Context context;
    TaskCallback listener;
    public String logTag;
    ProgressDialog progressDialog = null;
    /**
     * Key for the returned record list, also passed to deliverResult so the listener can tell
     * which result arrived; it matches the input key for the file paths.
     */
    String resultKey = "images";
    ImageLoadingTask(TaskCallback listener, Context context, String logTag) {
        this.listener = listener;
        this.context = context;
        this.logTag = logTag;
    }

    @Override
    protected Bundle doInBackground(Bundle... Params) {
        ThreadLog.logThreadInfo(logTag);
        // The "images" array must be present, because a missing key yields null and the loop bound
        // throws; absent booleans read as false.
        String[] fileSet = Params[0].getStringArray("images");
        boolean isDetect = Params[0].getBoolean("isDetect");
        boolean isExtStorage = Params[0].getBoolean("isExtStorage");
        boolean isReducedSize = Params[0].getBoolean("isReducedSize");
        boolean isBlackAndWhite = Params[0].getBoolean("isBlackAndWhite", false);
        progressDialog.setMax(fileSet.length);


        ArrayList<ScanRecord> imageClasses = new ArrayList<ScanRecord>();
        BitmapStore imageUtility = new BitmapStore(context);
        ImageProcessor imageProcessor = new ImageProcessor(context);
        Bitmap inputBitmap = null;

        for (int i = 0; i < fileSet.length; i++) {

            Bitmap inMEM;
            Log.d("abc", String.format("isReducedSize: %b, isExtStorage: %b", isReducedSize, isExtStorage));
            // isExtStorage chooses between decodeScaledFile and loadScaledFile, and isReducedSize
            // chooses the size pair, 1728×2432 instead of 1920×2560.
            if (isExtStorage) {
                if (isReducedSize) {
                    inMEM = imageUtility.decodeScaledFile(fileSet[i], 1728, 2432);
                } else {
                    inMEM = imageUtility.decodeScaledFile(fileSet[i], 1920, 2560);
                }
            } else {
                if (isReducedSize) {
                    inMEM = imageUtility.loadScaledFile(fileSet[i], 1728, 2432);
                } else {
                    inMEM = imageUtility.loadScaledFile(fileSet[i], 1920, 2560);
                }
            }
            // Each bitmap is turned upright from its EXIF data before processPage runs, and the
            // loop index doubles as the name index, so file 0 yields the cache names image0 and
            // bwimage0.
            inputBitmap = imageUtility.rotateByExif(fileSet[i], inMEM);
            ScanRecord imageClass = imageProcessor.processPage(inputBitmap, i, null, isDetect, isBlackAndWhite);

            // The list grows by one on each pass, so inserting at i appends and keeps the records
            // in file order.
            imageClasses.add(i, imageClass);

            // Progress is 1-based: with three files the dialog reads 1, 2, 3 and ends at its
            // maximum of 3.
            publishProgress(i + 1);
        }

        if (inputBitmap != null) {
            inputBitmap.recycle();
        }

        Bundle result = new Bundle();
        result.putSerializable(resultKey, imageClasses);
        return result;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ThreadLog.logThreadInfo(logTag);
        listener.log(logTag, "onPostExecute result:" + result);
        listener.deliverResult(resultKey, result);
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        ThreadLog.logThreadInfo(logTag);
        logThreadState();
        progressDialog.setProgress(values[0]);
        listener.log(logTag, "Progress:" + values[0].toString());
    }

    protected void logThreadState(){
        String state = ThreadLog.threadInfo();
        listener.log(logTag, state);
    }

    @Override
    protected void onPreExecute(){
        ThreadLog.logThreadInfo(logTag);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(PreferenceKeys.loadingImagesMessage));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
