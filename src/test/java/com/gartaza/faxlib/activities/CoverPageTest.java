package com.gartaza.faxlib.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gartaza.faxlib.Api.CoverPage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import app.fax.UpgradeManager;
import app.fax2.ViewIds;

/** The cover page chooser over the cover pages the server offers. */
public class CoverPageTest extends LocalServerTest {

    @Test
    public void choosingTheSecondCoverPageReturnsItsId() throws Exception {
        List<CoverPage> offered = value(UpgradeManager.getInstance().fetchData(app, true)).getConnection().coverPages;
        // as the composer opens it, on the job's current cover page
        Intent intent = new Intent(app, ScreenSlideActivity.class).putExtra("cover_page_id", offered.get(0).coverPageId);
        ScreenSlideActivity chooser = Robolectric.buildActivity(ScreenSlideActivity.class, intent).setup().get();

        chooseSecond(chooser);

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(offered.get(1).coverPageId, shadowOf(chooser).getResultIntent().getStringExtra("cover_page_id"));
    }

    /** Swipes to the second cover page, taps it and goes back. */
    public static void chooseSecond(ScreenSlideActivity chooser) {
        ((ViewPager) chooser.findViewById(ViewIds.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : chooser.getSupportFragmentManager().getFragments()) {
            if (page.requireArguments().getInt("page") == 1) {
                page.requireView().findViewById(ViewIds.pageImage).performClick();
            }
        }
        chooser.onBackPressed();
    }
}
