package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import org.opencv.core.Core;

/**
 * Decodes one camera frame, rotates it 90 degrees, processes it as a page, and delivers the
 * ScanRecord under "imageClass". There is no dialog, and progress is only logged.
 */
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
        ImageUtility imageUtility = new ImageUtility(context);
        ImageProcessor imageProcessor = new ImageProcessor(context);
        Bitmap bitmap;
        Bitmap originBitmap;
        if (isReducedSize) {
            // The limits are in the reverse order from ImageLoadingTask's because the frame is
            // rotated 90 degrees afterwards.
            originBitmap = imageUtility.decodeBitmap(data, 2432, 1728);
        } else {
            originBitmap = imageUtility.decodeBitmap(data, 2560, 1920);
        }
        originBitmap = imageUtility.rotateBitmap(originBitmap, 90);
        bitmap = originBitmap;
        ScanRecord imageClass = new ScanRecord();
        vi.d_2[] corners = null;

        // Supplied corners are used only with auto-detect on and "points" present. The array must
        // hold at least four entries.
        if (isAutoDetect && Params[0].containsKey("points")) {
            corners = (vi.d_2[]) Params[0].getSerializable("points");
            // Rotate the screen corners by 90 degrees and scale them to the bitmap size
            vi.c_2 src = new vi.c_2(
                    new vi.d_2[]{
                            new vi.d_2(screenHeight-corners[1].b, corners[1].a),
                            new vi.d_2(screenHeight-corners[2].b, corners[2].a),
                            new vi.d_2(screenHeight-corners[3].b, corners[3].a),
                            new vi.d_2(screenHeight-corners[0].b, corners[0].a)
                    }
            );
            vi.c_2 dst = new vi.c_2();
            // A screen point (x, y) becomes (screenHeight - y, x), and the list starts from corner
            // 1. With screenHeight 2000, (100, 300) becomes (1700, 100). The factors pair bitmap
            // width with screen height because the rotation swaps the axes.
            Core.l(src, new vi.e_2((double) bitmap.getWidth() / (double) screenHeight, (double) bitmap.getHeight() / (double) screenWidth), dst);
            // processPage uses dst only when its own detected corners cover the whole frame.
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
