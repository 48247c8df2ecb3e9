/*
 * Imports a three-row CSV into a favourite group through the import screen, with Great Britain
 * chosen as the country, and checks the stored members and the summary dialog. The test opens
 * ActivityFavoriteDetails for a new group and picks the menu item that starts ImportCSVActivity.
 * It then answers that screen's country picker and file picker with results as those pickers would
 * return them. The import screen's own result is handed back to the details screen, which reloads
 * its favourites.
 */
package com.gartaza.faxlib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.gartaza.faxlib.Api.Country;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import app.fax.UpgradeManager;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;
import app.fax3.Favourite;

/** A CSV file imported into a favourite group with the country chosen on the import screen. */
public class ImportCsvTest extends LocalServerTest {

    @Test
    public void importsTheRowsWithTheChosenPrefixAndReportsTheBadOne() throws Exception {
        Favourite group = new Favourite();
        group.name = "Clients";
        group.a();
        ActivityFavoriteDetails details = Robolectric.buildActivity(ActivityFavoriteDetails.class,
                new Intent(app, ActivityFavoriteDetails.class).putExtra("favourite", group)).setup().get();
        // Waits for priceQuery so the screen's setup load is done before its menu is used.
        await(() -> details.priceQuery != null);
        // The intent this menu item starts is kept, because the import's result must later be
        // delivered against it.
        details.onOptionsItemSelected(new RoboMenuItem(ViewIds.viewIdLowerG));
        Intent opened = shadowOf(details).getNextStartedActivity();

        ImportCSVActivity csv = Robolectric.buildActivity(ImportCSVActivity.class, opened).setup().get();
        // get() throws if no country has code GB, so a missing country fails the test here.
        Country uk = csv.countries.stream().filter(c -> c.countryCode.equals("GB")).findFirst().get();
        csv.flagImage.performClick();
        // The UK Country goes back in the "data" extra of a RESULT_OK answer to the country
        // picker.
        shadowOf(csv).receiveResult(shadowOf(csv).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", uk));

        File file = new File(app.getFilesDir(), "clients.csv");
        // Three rows: a plain national number, a "+0 12" row that matches no country, and a quoted
        // number with brackets and a dash.
        Files.write(file.toPath(), "2071234567,London office\n+0 12,Broken row\n\"(20) 7123-4568\",Second desk\n".getBytes(StandardCharsets.UTF_8));
        csv.selectFileButton.performClick();
        shadowOf(csv).receiveResult(shadowOf(csv).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The import screen finishes itself once the file is handled, so its result code and
        // intent are set after this wait.
        await(csv::isFinishing);

        shadowOf(details).receiveResult(opened, shadowOf(csv).getResultCode(), shadowOf(csv).getResultIntent());
        // Three members, not two: the row with no known country is stored as well.
        await(() -> details.favourites.size() == 3);
        List<String> numbers = details.favourites.stream().map(m -> m.fax).collect(Collectors.toList());
        // The first row's ten digits gain the 44 prefix as they stand. The third row's punctuation
        // is stripped, leaving digits that end in 568.
        assertTrue(numbers.containsAll(List.of("+442071234567", "+442071234568")));
        // the row with no known country is kept but counted apart in the summary, as the composer does
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        // The expected text is the queued-count string formatted with 1, the one row that matched
        // no country.
        assertTrue(shadowOf(summary).getMessage().toString().contains(
                UpgradeManager.getInstance().getFormattedString(ResourceIds.queuedCountText, 1)));
    }
}
