/*
 * Shows scanned pages in a swipeable pager and returns the outcome to the calling activity.
 * imageList is the shared state: the adapter builds zoomable pages from it, and the toolbar crops,
 * rotates, edits or deletes the page at currentIndex. onActivityResult puts the record returned by
 * crop or edit in place of the old one. Done either reports DELETED when no pages remain or starts
 * PDF writing through TaskLauncher. The filename result arrives in deliverResult, which finishes
 * with the page labels and an edit flag. bindViews must run before displayImages.
 */
package com.belmeza.scannerlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmeza.scannerlib.editimage.EditImageActivity;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImagesPagerActivity extends Activity implements View.OnClickListener, TaskCallback {
    static final Logger LOG = LoggerFactory.getLogger("ImagesPagerActivity");
    protected String pdfFilename = "pdfImage.pdf";
    /**
     * Page size and margins that ImagesActivity fills and onClick sends with the PDF request.
     */
    float pageWidth;
    float pageHeight;
    float leftMargin;
    float rightMargin;
    float topMargin;
    float bottomMargin;
    boolean isDetect;
    boolean isExtStorage;
    boolean isBlackAndWhite;
    protected Button backButton;
    protected Button doneButton;
    protected ImageButton cropButton;
    protected ImageButton rotateButton;
    protected ImageButton editButton;
    protected ImageButton moreButton;
    protected TextView pageIndicator;
    /**
     * Set from the list size on each non-empty display; the empty branch leaves it as it was.
     */
    private int pageCount = 0;
    /**
     * Page count at first load; deliverResult compares it with the current size to detect
     * removals.
     */
    protected int initialCount = 0;
    /**
     * Page that the toolbar acts on, kept in step with the pager by pageChangeListener and
     * displayImages.
     */
    protected int currentIndex = 0;
    ArrayList<ScanRecord> imageList = new ArrayList<ScanRecord>();
    ExtendedViewPager viewPager = null;
    PageAdapter adapter = null;

    /**
     * Builds one ZoomImageView per position from the activity's imageList. The view itself is the
     * page key, and isViewFromObject compares it by identity.
     */
    static class PageAdapter extends PagerAdapter {
        ImagesPagerActivity activity;
        ZoomImageView currentView;

        public PageAdapter(ImagesPagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each instantiation loads the bitmap through a new BitmapStore; the adapter keeps no
            // cache.
            ZoomImageView view = new ZoomImageView(container.getContext());
            view.setImageBitmap(new BitmapStore(container.getContext())
                    .loadBitmap(activity.imageList.get(position), 1));
            // -1 and -1 are MATCH_PARENT for width and height.
            container.addView(view, -1, -1);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                      Object object) {
            // Tracks the shown page so that rotation acts on the visible view.
            this.currentView = ((ZoomImageView) object);
        }

        /**
         * Detaching and reattaching the adapter makes the pager rebuild every page from imageList
         * before it returns to currentIndex.
         */
        public void refresh(ViewPager view_pager, int currentIndex) {
            view_pager.setAdapter(null);
            view_pager.setAdapter(this);
            view_pager.setCurrentItem(currentIndex);
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int pos, float posOffset,
                      int posOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Shows a one-based position: the second of five pages reads 2/5.
            pageIndicator.setText(position + 1 + "/" + pageCount);
            currentIndex = position;
        }
    };

    @Override
    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    /*
     ---- Helper functions --------
     */

    private void startCropActivity() {
        Intent intent = new Intent();
        intent.setClass(ImagesPagerActivity.this, CropActivity.class);
        Bundle bundle = new Bundle();
        // Sends the current record to the crop screen under request code 1. Edit uses the same
        // code, so onActivityResult treats both results alike.
        bundle.putSerializable("imageclass", imageList.get(currentIndex));
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Removes the page and, if it was the last one, steps back one: removing index 2 of 3 shows
     * index 1 of 2. Removing the only page passes index -1 with an empty list, and displayImages
     * answers by disabling the toolbar.
     */
    private void removeImage(int curIndex) {
        if (pageCount <= 0) return;
        // The adapter is detached before the list shrinks, so the pager stops reading positions
        // while the list changes.
        viewPager.setAdapter(null);
        imageList.remove(curIndex);
        if (curIndex == imageList.size()) {
            --curIndex;
        }
        displayImages(imageList, curIndex);
    }

    private ZoomImageView getCurrentPage() {
        return adapter.currentView;
    }

    private void rotateCurrentImage() {
        int n = imageList.get(currentIndex).retryCount;
        boolean isRotated = getCurrentPage().rotate(ImagesPagerActivity.this);
        // retryCount counts quarter turns here: it rises by one only when rotate succeeds and
        // wraps at 4, so 3 becomes 0.
        if (isRotated) {
            imageList.get(currentIndex).retryCount = imageList.get(currentIndex).retryCount + 1;
            imageList.get(currentIndex).retryCount = imageList.get(currentIndex).retryCount % 4;
        }
    }

    private void showPopupMenu(View v) {
        String filePath = (String) v.getTag();

        PopupMenu popup = new PopupMenu(ImagesPagerActivity.this, v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(LayoutResources.pageMenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the delete item is handled; false leaves other items to default handling.
                if (item.getItemId() == ViewIds.deleteMenuItem) {
                    removeImage(currentIndex);
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }


    @Override
    public void deliverResult(String tag, Bundle payload) {
        // Only the filename result is handled; a null filename returns without setting a result or
        // finishing.
        if (tag == "filename") {
            String pdfFilename = payload.getString("filename");
            if (pdfFilename == null) {
                return;
            }
            // Labels of the remaining pages, in pager order.
            String[] filenames = new String[imageList.size()];
            for (int i = 0; i < imageList.size(); ++i) {
                filenames[i] = imageList.get(i).label;
            }
            Intent pdfReturn = new Intent();
            pdfReturn.putExtra("filenames", filenames);
            pdfReturn.putExtra("pdfFilename", pdfFilename);
            pdfReturn.putExtra("action", "CHANGED");

            // Report an edit when an image was changed or removed
            if ((new ImageProcessor(getApplicationContext())).needsCorrection(
                    imageList) || initialCount != imageList.size()) {
                pdfReturn.putExtra("edit", true);
            } else {
                pdfReturn.putExtra("edit", false);
            }
            // Returns RESULT_OK carrying action CHANGED, the labels, the PDF name and the edit
            // flag.
            setResult(Activity.RESULT_OK, pdfReturn);
            finish();
        }
    }

    /**
     * For a non-empty list it installs a new adapter, jumps to curIndex and updates currentIndex,
     * pageCount and the indicator. For an empty list it disables and dims rotate, crop, more and
     * edit and blanks the indicator. Done stays enabled.
     */
    protected void displayImages(ArrayList<ScanRecord> imageList, int curIndex) {
        if (imageList.size() > 0) {
            viewPager = (ExtendedViewPager) findViewById(ViewIds.viewPager);
            // The adapter reads the activity's imageList field, not this parameter, so callers
            // pass the field itself.
            adapter = new PageAdapter(this);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(curIndex);
            currentIndex = curIndex;
            pageCount = imageList.size();
            pageIndicator.setText(curIndex + 1 + "/" + pageCount);
            viewPager.setOnPageChangeListener(pageChangeListener);
        } else {
            rotateButton.setEnabled(false);
            cropButton.setEnabled(false);
            moreButton.setEnabled(false);
            editButton.setEnabled(false);
            rotateButton.setImageAlpha(getResources().getInteger(IntegerRes.disabledAlpha));
            cropButton.setImageAlpha(getResources().getInteger(IntegerRes.disabledAlpha));
            moreButton.setImageAlpha(getResources().getInteger(IntegerRes.disabledAlpha));
            editButton.setImageAlpha(getResources().getInteger(IntegerRes.disabledAlpha));
            pageIndicator.setText(" ");
        }
    }

    /**
     * Rebuilds every page in place and keeps the current index.
     */
    public void refreshPage() {
        adapter.refresh(viewPager, currentIndex);
    }

    /**
     * Needs the layout to be set already; every button reports to this activity's onClick.
     */
    protected void bindViews() {
        backButton = (Button) findViewById(ViewIds.backButton);
        doneButton = (Button) findViewById(ViewIds.doneButton);
        cropButton = (ImageButton) findViewById(ViewIds.cropButton);
        rotateButton = (ImageButton) findViewById(ViewIds.rotateButton);
        editButton = (ImageButton) findViewById(ViewIds.editButton);
        moreButton = (ImageButton) findViewById(ViewIds.moreButton);
        pageIndicator = (TextView) findViewById(ViewIds.pageIndicator);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // -1 is Activity.RESULT_OK: the returned record replaces the one at currentIndex and
            // the pager is rebuilt on that page.
            if (resultCode == -1) {
                Bundle bundle = data.getExtras();
                ScanRecord image = (ScanRecord) bundle
                        .getSerializable("imageclass");
                // With an index out of range, the list is left unchanged and a toast is shown.
                if (currentIndex >= 0 && imageList.size() > currentIndex) {
                    imageList.remove(currentIndex);
                    imageList.add(currentIndex, image);
                    viewPager.setAdapter(null);
                    displayImages(imageList, currentIndex);
                } else {
                    LOG.error("image current index failed");
                    Toast.makeText(this, "Image Index out of range!", Toast.LENGTH_LONG).show();
                }
            }
            // 0 is Activity.RESULT_CANCELED: the list is kept but the pager is still rebuilt on
            // the current page. The null check covers a pager that was never set up.
            if (resultCode == 0) {
                Log.i("ImagesPagerActivity", "Crop cancel");
                if (viewPager != null)
                    viewPager.setAdapter(null);
                displayImages(imageList, currentIndex);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.backButton) {
            // Back drops every change and returns RESULT_CANCELED with an empty intent.
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        } else if (id == ViewIds.doneButton) {
            // With no pages left, DELETED is reported at once and no PDF is written.
            if (imageList.size() == 0) {
                Intent pdfReturn = new Intent();
                pdfReturn.putExtra("action", "DELETED");
                Log.i("ImagesPagerActivity", "result DELETED");
                setResult(Activity.RESULT_OK, pdfReturn);
                finish();
                return;
            }

            // The activity finishes only after deliverResult receives the filename from this task.
            Bundle data = new Bundle();
            data.putSerializable("images", imageList);
            data.putFloat("pageWidth", pageWidth);
            data.putFloat("pageHeight", pageHeight);
            data.putFloat("leftMargin", leftMargin);
            data.putFloat("rightMargin", rightMargin);
            data.putFloat("topMargin", topMargin);
            data.putFloat("bottomMargin", bottomMargin);
            TaskLauncher task = new TaskLauncher(this, this);
            task.startPdfWriting(data);
        } else if (id == ViewIds.cropButton) {
            // A valid record asks for confirmation before cropping, and the negative button only
            // closes the dialog; an invalid record opens crop directly.
            if (imageList.get(currentIndex).isValid) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagesPagerActivity.this);
                builder.setMessage(PreferenceKeys.cropDialogMessage)
                        .setPositiveButton(PreferenceKeys.cropDialogPositive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                startCropActivity();
                            }
                        }).setNegativeButton(PreferenceKeys.cropDialogNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                builder.create().show();
            } else {
                startCropActivity();
            }
        } else if (id == ViewIds.rotateButton) {
            rotateCurrentImage();
        } else if (id == ViewIds.editButton) {
            // Edit uses the same extra key and request code as crop, so its result goes through
            // the same replacement path.
            Intent i = new Intent();
            i.setClass(ImagesPagerActivity.this, EditImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imageclass", imageList.get(currentIndex));
            i.putExtras(bundle);
            startActivityForResult(i, 1);
        } else if (id == ViewIds.moreButton) {
            showPopupMenu(v);
        }
    }

    /*
     ---------- Lifecycle methods ----------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ImagesPagerActivity", "onCreate");
    }
}
