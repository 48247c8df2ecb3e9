/*
 * Builds a PDF from a list of ScanRecords on a background thread while a modal dialog counts the
 * pages. doInBackground converts the page size and margins and opens a cache file. For each record
 * it loads the bitmap, binarizes it with ImageProcessor.normalizeBitmap, encodes it as PNG and
 * adds it to the document. onPostExecute dismisses the dialog and delivers the file path under
 * "filename". As in the other dialog tasks, doInBackground uses the dialog that onPreExecute
 * created.
 */
package com.belmeza.scannerlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import rb.l0_2;

import xb.b4_2;

public class PdfWritingTask extends AsyncTask<Bundle, Integer, Bundle> {
    Context context;
    TaskCallback listener;
    String logTag;
    ProgressDialog progressDialog = null;
    String resultKey = "filename";
    PdfWritingTask(TaskCallback listener, Context context, String logTag) {
        this.listener = listener;
        this.context = context;
        this.logTag = logTag;
    }

    @Override
    protected Bundle doInBackground(Bundle... Params) {
        ThreadLog.logThreadInfo(logTag);
        new ArrayList<ScanRecord>();

        // The "images" entry must hold an ArrayList of ScanRecord; a missing entry leaves images
        // null, and the size call below throws.
        ArrayList<ScanRecord> images = (ArrayList<ScanRecord>) Params[0].getSerializable("images");

        // Page size and margins are given in millimetres and converted to points
        float pageWidth = Params[0].getFloat("pageWidth", 210) * 72/25.4f;
        // The defaults are 210 by 297 millimetres with zero margins; 210 × 72/25.4 ≈ 595.3 points
        // and 297 × 72/25.4 ≈ 841.9 points.
        float pageHeight = Params[0].getFloat("pageHeight", 297) * 72/25.4f;
        float marLeft = Params[0].getFloat("leftMargin", 0) * 72/25.4f;
        float marRight = Params[0].getFloat("rightMargin", 0) * 72/25.4f;
        float marTop = Params[0].getFloat("topMargin", 0) * 72/25.4f;
        float marBottom = Params[0].getFloat("bottomMargin", 0) * 72/25.4f;
        l0_2 pageSize = new l0_2(pageWidth, pageHeight);

        progressDialog.setMax(images.size());
        ImageProcessor imageProcessor = new ImageProcessor(context);
        BitmapStore imageUtility = new BitmapStore(context);
        CacheManager cacheManager = new CacheManager(context);
        String targetPdf = "pdfImage.pdf";
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        FileOutputStream out = null;

        try{
            // The PDF goes to a cache file, and its absolute path replaces the fallback name and
            // becomes the result.
            File sFile = cacheManager.createFile("pdfImage", ".pdf");
            targetPdf = sFile.getAbsolutePath();
            out = new FileOutputStream(sFile);
            rb.k_2 document = new rb.k_2(pageSize, marLeft, marRight, marTop, marBottom);
            b4_2.k0(document, out);
            document.b();


            for(int i=0;i<images.size();i++){
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Each page is reloaded from its record and binarized before encoding. Pages
                // follow list order, and since PNG is lossless, the quality value 100 has no
                // effect.
                Bitmap bitmap = imageUtility.loadBitmap(images.get(i), 0);
                Log.d("abc", String.format("image w: %d, h: %d", bitmap.getWidth(),bitmap.getHeight()));
                bitmap = imageProcessor.normalizeBitmap(bitmap);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                rb.s_2 image = rb.s_2.w0(stream.toByteArray());

                float imWidth = document.m().I() - document.p() - document.r();
                float imHeight = document.m().y() - document.u() - document.k();
                image.d1(imWidth, imHeight);
                Log.d("abc", String.format("image documentWidth: %.0f, documentHeight: %.0f",imWidth, imHeight));
                image.h1(1);
                document.e(image);

                // Progress is 1-based and reaches images.size() on the last page.
                publishProgress(i+1);

            }
            document.close();
        }catch(IOException e){
            Log.e("PdfConverter", "Exception in bitmapToPdf", e);
            targetPdf = null;
        } catch (rb.l_2 e) {
            e.printStackTrace();
            targetPdf = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Bundle result = new Bundle();
        result.putString(resultKey, targetPdf);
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
        progressDialog.setMessage(context.getString(PreferenceKeys.writingPdfMessage));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
