/*
 * Opens a stored draft from the main screen's drafts list and checks that ActivityHistoryDetails
 * lists its two numbers. The second number must be shown formatted. Control runs from
 * MainActivity's drafts RecyclerView to the details button on the first row, then to the intent
 * that button starts. The details activity is built from that intent and waited on until its data
 * has loaded.
 */
package com.gartaza.faxlib.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaza.fax852.Fax852Application;
import com.gartaza.fax852.R;
import com.gartaza.faxlib.ComposeFaxTest;
import com.gartaza.faxlib.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.fax.UpgradeManager;
import app.fax2.ViewIds;
import app.fax3.GalteBex;
import app.fax3.MessageBase;

/** A draft's numbers opened from the drafts list in ActivityHistoryDetails. */
@Config(application = Fax852Application.class)
public class HistoryDetailsTest extends LocalServerTest {

    @Test
    public void aDraftsNumbersAreShownFromTheDraftsList() throws Exception {
        // Waits on the start-data fetch so the screens built later already have it.
        value(UpgradeManager.getInstance().fetchData(app, true));
        GalteBex draft = new GalteBex();
        draft.status = "Draft";
        draft.a();
        // Two numbers give the count of two checked in the list; the second one is the row whose
        // formatting is checked.
        for (String number : new String[]{"+12125550100", "+13125550100"}) {
            MessageBase recipient = new MessageBase();
            recipient.message = number;
            recipient.subject = "Office " + number;
            recipient.setGalteBex(draft);
            recipient.a();
        }

        // the drafts from the main menu: a row's button opens the draft's numbers
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drafts = ComposeFaxTest.drafts(main);
        // Position 0 holds the only stored draft, so its holder carries the details button.
        drafts.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.detailsButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityHistoryDetails details = Robolectric.buildActivity(ActivityHistoryDetails.class, intent).setup().get();
        // The list is filled only after cachedData is loaded, so reading it earlier could find no
        // rows.
        await(() -> details.cachedData != null);

        ListView list = details.findViewById(ViewIds.listView);
        assertEquals(2, list.getCount());
        // Row 1 is rendered straight from the adapter with no recycled view; the 312 number is
        // expected back with its country code, a space and dashes.
        TextView phone = list.getAdapter().getView(1, null, list).findViewById(R.id.phoneView);
        assertEquals("+1 312-555-0100", phone.getText().toString());
    }
}
