/*
 * Produces a list of page image paths on a background thread, under a modal progress dialog. The
 * paths come either from a supplied image list or from a PDF path and password. onPreExecute
 * creates the dialog, and doInBackground sets its maximum from the page count and fills the
 * result. onProgressUpdate moves the dialog, and onPostExecute dismisses it and delivers the
 * bundle under "images".
 */
package com.belmeza.scannerlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class PdfReadingTask extends AsyncTask<Bundle, Integer, Bundle> {
    Context context;
    TaskCallback listener;
    public String logTag;
    ProgressDialog progressDialog = null;
    String resultKey = "images";
    PdfReadingTask(TaskCallback listener, Context context, String logTag) {
        this.listener = listener;
        this.context = context;
        this.logTag = logTag;
    }

    @Override
    protected Bundle doInBackground(Bundle... Params) {
        ThreadLog.logThreadInfo(logTag);
        String path = Params[0].getString("filename");
        // Both values go unchanged to the page-count call and to the page-extraction call below.
        String pass = Params[0].getString("password");

        ArrayList<String> listImages = Params[0].getStringArrayList("images");
        boolean isExtStorage = Params[0].getBoolean("isExtStorage");

        Bundle result = new Bundle();
        try {
            Log.d("AsynPdfr", "before loading");

            // The returned page count becomes the dialog maximum, whichever branch later fills the
            // result.
            int numofmax = s4.d_2.a().b().d(path, pass);
            Log.d("AsynPdfr", "num of page: " + String.valueOf(numofmax));
            progressDialog.setMax(numofmax);

            CacheManager cacheManager = new CacheManager(context);
            // The callback sends file requests to CacheManager.createFile and turns each b call
            // into a progress update carrying its first argument.
            s4.a_2 pageCallback = new s4.a_2() {
                @Override
                public File a(String s, String s1) {
                    return cacheManager.createFile(s, s1);
                }

                @Override
                public void b(int i, int i1) {
                    publishProgress(i);
                }
            };



            String[] pdfImages;
            // A non-empty image list takes precedence over the PDF. Each file is copied into a
            // cache file with a 1-based name, image1, image2 and so on, and this branch publishes
            // no progress.
            if(listImages!=null && listImages.size()>0){
                pdfImages = new String[listImages.size()];
                for (int i=0;i<listImages.size();i++) {
                    File sFile = pageCallback.a("image" + String.valueOf(i + 1), ".jpg");

                    FileUtils.copyFile(listImages.get(i), sFile.getAbsolutePath());
                    pdfImages[i] = sFile.getAbsolutePath();
                }

            } else {
                pdfImages = s4.d_2.a().b().e(path, pass, pageCallback);
            }
            result.putStringArray(resultKey, pdfImages);
        }catch (Exception e){
            Log.e("PlugPDF", "[ERROR] " + e.getMessage());
        }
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
        progressDialog.setMessage(context.getString(PreferenceKeys.readingPdfMessage));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
