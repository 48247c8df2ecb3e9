package com.belmeza.scannerlib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.opencv.android.OpenCVLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Opens an existing PDF ("pdf") as pages: PdfReadingTask renders them (or copies the page images
 * passed in "images"), ImageLoadingTask turns them into ScanRecords, and the pager shows them.
 * Done writes the PDF anew (CHANGED); an emptied list answers DELETED.
 */
public class PdfActivity extends ImagesPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activityImages);
        Intent intent = getIntent();
        pageWidth = intent.getFloatExtra("pageWidth", 210);
        pageHeight = intent.getFloatExtra("pageHeight", 297);
        isDetect = intent.getBooleanExtra("isDetect", false);
        isExtStorage = intent.getBooleanExtra("isExtStorage", false);
        isBlackAndWhite = intent.getBooleanExtra("isBlackAndWhite", false);

        if (!OpenCVLoader.b()) {
            Log.d("PdfActivity", "Internal OpenCV library not found");
            return;
        }
        Bundle data = new Bundle();
        data.putString("filename", intent.getStringExtra("pdf"));
        data.putString("password", "");
        data.putStringArrayList("images", intent.getStringArrayListExtra("images"));
        data.putBoolean("isExtStorage", isExtStorage);
        new TaskLauncher(this, this).startPdfReading(data);
    }

    @Override
    public void deliverResult(String tag, Bundle payload) {
        super.deliverResult(tag, payload);
        if (!"images".equals(tag)) return;
        if (!payload.containsKey("images")) {
            // The PDF could not be read
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        Serializable images = payload.getSerializable("images");
        if (images instanceof String[]) {
            // Rendered page files (in the cache) become pages
            Bundle data = new Bundle();
            data.putStringArray("images", (String[]) images);
            data.putBoolean("isDetect", isDetect);
            data.putBoolean("isExtStorage", false);
            data.putBoolean("isBlackAndWhite", isBlackAndWhite);
            new TaskLauncher(this, this).startLoadingImage(data);
        } else {
            bindViews();
            imageList = (ArrayList<ScanRecord>) images;
            displayImages(imageList, 0);
            initialCount = imageList.size();
        }
    }
}
