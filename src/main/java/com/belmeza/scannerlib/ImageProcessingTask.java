/*
 * Turns one captured frame, given as encoded bytes, into a ScanRecord on a background thread
 * without any progress UI. doInBackground decodes the frame and rotates it by 90 degrees. It can
 * map on-screen corner points into bitmap coordinates, then lets ImageProcessor.processPage
 * detect, warp and save the page. onPostExecute passes the result bundle to the TaskCallback under
 * "imageClass".
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import org.opencv.core.Core;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;

public class ImageProcessingTask extends AsyncTask<Bundle, Integer, Bundle> {
    Context context;
    TaskCallback listener;
    public String logTag;
    ProgressBar progressBar = null;
    String resultKey = "imageClass";
    ImageProcessingTask(TaskCallback listener, Context context, String logTag) {
        this.listener = listener;
        this.context = context;
        this.logTag = logTag;
    }

    @Override
    protected Bundle doInBackground(Bundle... Params) {
        ThreadLog.logThreadInfo(logTag);
        byte[] data = Params[0].getByteArray("data");
        boolean isAutoDetect = Params[0].getBoolean("autoDetectEnable");
        int screenHeight = Params[0].getInt("screenHeight");
        int screenWidth = Params[0].getInt("screenWidth");
        int nameIndex = Params[0].getInt("nameIndex");
        boolean isDetect = Params[0].getBoolean("isDetect");
        boolean isReducedSize = Params[0].getBoolean("isReducedSize");
        boolean isBlackAndWhite = Params[0].getBoolean("isBlackAndWhite", false);
        BitmapStore imageUtility = new BitmapStore(context);
        ImageProcessor imageProcessor = new ImageProcessor(context);
        Bitmap bitmap;
        Bitmap originBitmap;
        if (isReducedSize) {
            // The size pairs list 2432/1728 and 2560/1920, in the reverse order of
            // ImageLoadingTask. After the quarter turn below, the scaling divides bitmap width by
            // screen height and bitmap height by screen width.
            originBitmap = imageUtility.decodeScaledBytes(data, 2432, 1728);
        } else {
            originBitmap = imageUtility.decodeScaledBytes(data, 2560, 1920);
        }
        originBitmap = imageUtility.rotate(originBitmap, 90);
        bitmap = originBitmap;
        ScanRecord imageClass = new ScanRecord();
        Point[] corners = null;

        // Supplied corners are used only when auto-detect is on and a "points" entry exists, and
        // the array must hold at least four points. Even then, processPage keeps them only if its
        // own quad covers nearly the whole frame.
        if (isAutoDetect && Params[0].containsKey("points")) {
            corners = (Point[]) Params[0].getSerializable("points");
            // Rotate the screen corners by 90 degrees and scale them to the bitmap size
            MatOfPoint src = new MatOfPoint(
                    new Point[]{
                            new Point(screenHeight-corners[1].y, corners[1].x),
                            new Point(screenHeight-corners[2].y, corners[2].x),
                            new Point(screenHeight-corners[3].y, corners[3].x),
                            new Point(screenHeight-corners[0].y, corners[0].x)
                    }
            );
            MatOfPoint dst = new MatOfPoint();
            // Each (x, y) becomes (screenHeight − y, x), and then x is scaled by
            // bitmapWidth/screenHeight and y by bitmapHeight/screenWidth. Example: with
            // screenHeight 1920, the point (100, 200) becomes (1720, 100); with a bitmap 3840 wide
            // the x factor is 2, so x becomes 3440. The input order 1, 2, 3, 0 also shifts the
            // corners by one place.
            Core.multiply(src, new Scalar((double) bitmap.getWidth() / (double) screenHeight, (double) bitmap.getHeight() / (double) screenWidth), dst);
            imageClass = imageProcessor.processPage(bitmap, nameIndex, dst, isDetect, isBlackAndWhite);

        } else {
            imageClass = imageProcessor.processPage(bitmap, nameIndex, null, isDetect, isBlackAndWhite);
        }

        Bundle result = new Bundle();
        result.putSerializable(resultKey, imageClass);
        return result;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        ThreadLog.logThreadInfo(logTag);
        listener.log(logTag, "onPostExecute result:" + result);
        listener.deliverResult(resultKey, result);
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        ThreadLog.logThreadInfo(logTag);
        logThreadState();
        listener.log(logTag, "Progress:" + values[0].toString());
    }

    protected void logThreadState(){
        String state = ThreadLog.threadInfo();
        listener.log(logTag, state);
    }

    @Override
    protected void onPreExecute(){
        ThreadLog.logThreadInfo(logTag);
    }
}
