package com.belmeza.scannerlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Reviews the pages captured so far. Done writes the PDF (CHANGED), an emptied list answers
 * DELETED, the camera button goes back for one more page (CAMERA) and retake goes back to capture
 * the shown page again (RETAKE); both hand the list and an index back to CameraActivity.
 */
public class ScannedActivity extends ImagesPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activityImages);
        Intent intent = getIntent();
        pageWidth = intent.getFloatExtra("pageWidth", 210);
        pageHeight = intent.getFloatExtra("pageHeight", 297);
        leftMargin = intent.getFloatExtra("leftMargin", 0);
        rightMargin = intent.getFloatExtra("rightMargin", 0);
        topMargin = intent.getFloatExtra("topMargin", 0);
        bottomMargin = intent.getFloatExtra("bottomMargin", 0);

        bindViews();
        for (int id : new int[]{ViewIds.cameraButton, ViewIds.retakeButton}) {
            View button = findViewById(id);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
        imageList = (ArrayList<ScanRecord>) intent.getSerializableExtra("images");
        initialCount = imageList.size();
        displayImages(imageList, intent.getIntExtra("index", 0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.cameraButton) {
            backToCamera("CAMERA", imageList.size());
        } else if (id == ViewIds.retakeButton) {
            backToCamera("RETAKE", currentIndex);
        } else {
            super.onClick(v);
        }
    }

    private void backToCamera(String action, int index) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", imageList);
        data.putExtras(bundle);
        data.putExtra("index", index);
        data.putExtra("action", action);
        setResult(RESULT_OK, data);
        finish();
    }
}
