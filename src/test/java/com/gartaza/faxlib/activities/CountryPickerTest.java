/*
 * Checks that the country picker, given the countries of the server's price list, hands the tapped
 * country's dialing prefix to its listeners. A PickerHost stub starts the picker intent from a
 * plain activity; the list screen is built from that started intent, a row is scrolled into view
 * and tapped, and its result is passed to the launcher's onResult.
 */
package com.gartaza.faxlib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.gartaza.faxlib.Api.Country;
import com.gartaza.faxlib.Api.PriceList;
import com.gartaza.faxlib.Api.PriceQueryParams;
import com.gartaza.faxlib.Api.PriceQueryTask;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.fax.CountryCodeLookup;
import app.fax2.ActivityResultHandler;
import app.fax2.CountryPickerLauncher;
import app.fax2.PickerHost;
import app.fax2.ViewIds;
import phone.RateTableManager;

/** The country picker over the countries of the server's price list. */
public class CountryPickerTest extends LocalServerTest {

    @Test
    public void pickingACountryReturnsItsPrefix() throws Exception {
        // The price list is fetched from the local server, and CountryCodeLookup turns it into the
        // countries the picker lists.
        PriceList prices = run(new PriceQueryTask(app, log()), new PriceQueryParams(account.getEmail(), "")).getResult().priceResult;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<Country> countries = new CountryCodeLookup(prices).getCountries(caller);
        CountryPickerLauncher launcher = new CountryPickerLauncher(new PickerHost() {
            @Override
            public int registerPicker(ActivityResultHandler picker) {
                // The host starts the picker right away with request code 1 and returns that same
                // code.
                caller.startActivityForResult(picker.getIntent(), 1);
                return 1;
            }

            @Override
            public Activity getActivity() {
                return caller;
            }
        }, RateTableManager.getInstance().getCountryList(countries), RateTableManager.getInstance().findDefaultCountry(countries));
        List<String> chosen = new ArrayList<>();
        // Each chosen country's prefix is collected, so a single pick yields a one-element list.
        launcher.addListener(country -> chosen.add(country.prefix));
        launcher.show();

        CountryCodeListActivity picker = Robolectric.buildActivity(CountryCodeListActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        ListView list = picker.findViewById(ViewIds.countryList);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by country code; the GB row is tapped, and +44 is expected back.
            if (((Country) list.getItemAtPosition(i)).countryCode.equals("GB")) {
                // the row is scrolled to and must be on screen, as a finger would tap it
                list.setSelection(i);
                // setSelection scrolls through the main looper, so it is idled before the row is
                // looked up.
                shadowOf(Looper.getMainLooper()).idle();
                // getChildAt takes a child index, not an adapter position, so the first visible
                // position is subtracted from i.
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                assertTrue(row.isShown() && row.getGlobalVisibleRect(new Rect()));
                list.performItemClick(row, i, i);
            }
        }
        // The picker's result code and intent reach the launcher as the host would pass them on.
        launcher.onResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(List.of("+44"), chosen);
    }
}
