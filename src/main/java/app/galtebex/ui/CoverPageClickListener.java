/*
 * Lets the user pick a cover page by tapping the preview image in the cover page detail row. A
 * click hands this object to the activity's registerPicker. getIntent supplies a
 * ScreenSlideActivity intent that carries the job's current cover page id. onResult takes the
 * chosen id back under the same "cover_page_id" key, stores it on the job, saves the job and
 * redraws the preview from the matching cover page.
 */
package app.galtebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.gartaza.faxlib.Api.CoverPage;
import com.gartaza.faxlib.Api.CoverPageLoader;
import com.gartaza.faxlib.CreateGalteBexActivity;
import com.gartaza.faxlib.activities.ScreenSlideActivity;

import java.io.File;

import app.fax.AppGlobals;
import app.fax2.ActivityResultHandler;
import app.rows.CoverPageDetailRowHolder;

class CoverPageClickListener implements View.OnClickListener, ActivityResultHandler {

    final CreateGalteBexAdapter adapter;
    private CreateGalteBexActivity activity;
    CoverPageDetailRowHolder holder;

    public CoverPageClickListener(CreateGalteBexAdapter creator, CreateGalteBexActivity activity, CoverPageDetailRowHolder holder) {
        super();
        this.adapter = creator;
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the job and the preview as they were.
        if(resultCode == Activity.RESULT_OK) {
            String coverPageId = data.getStringExtra("cover_page_id");
            adapter.jobData.coverPageId = coverPageId;
            AppGlobals.database.d(new fe.d_2() {

                @Override
                public void a(ee.g_2 realm) {
                    adapter.jobData.save(realm);
                }
            });
            // Only the first cover page whose id matches sets the preview; if none matches, the
            // old image stays.
            for (CoverPage cp : adapter.coverPages.coverPages) {
                if (cp.coverPageId.equals(coverPageId)) {
                    //setup visual
                    File dir = CoverPageLoader.getCoverPageDir(activity, cp);
                    holder.previewView.setImageBitmap(BitmapFactory.decodeFile(dir.getPath()));
                    break;
                }
            }
        }
    }

    public int pickCoverPage() {
        return activity.registerPicker(this);
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(activity, ScreenSlideActivity.class);
        intent.putExtra("cover_page_id", adapter.jobData.coverPageId);
        return intent;
    }

    @Override
    public void onClick(View v) {
        pickCoverPage();
    }
}
