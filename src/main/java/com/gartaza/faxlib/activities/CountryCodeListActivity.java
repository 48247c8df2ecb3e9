/*
 * Lets the user pick a country from a parcelled list passed in the intent, with search filtering
 * through FaxAdapter. The caller supplies my_country_list and may also pass a preselected value, a
 * title and a mode. In the default select_country mode the header layout is hidden, and a tap
 * returns the chosen Country under data with RESULT_OK and closes the screen. Countries whose
 * credits compare equal to zero are removed before the adapter is built.
 */
package com.gartaza.faxlib.activities;

import com.google.common.collect.Collections2;

import app.galtebex.ui.FaxAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.fax2.LayoutIds2;
import app.fax2.MenuIds;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import com.gartaza.faxlib.Api.Country;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;


import com.google.common.base.Predicate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CountryCodeListActivity extends AppCompatActivity {
    final static Logger logger = LoggerFactory.getLogger("CountryCodeListActivity");
    ListView listView;
    SearchView searchView;
    TextView emptyView;
    RelativeLayout contentLayout;
    ArrayList<Country> countries;
    Country selectedCountry;
    FaxAdapter countryAdapter;
    /**
     * Defaults to select_country. Any other value from the mode extra keeps the header visible and
     * makes row taps do nothing.
     */
    String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.activityCountryCodeList);
        contentLayout = (RelativeLayout) findViewById(ViewIds.headerLayout);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        this.setSupportActionBar(toolbar);
        mode = "select_country";
        listView = (ListView) findViewById(ViewIds.countryList);

        Intent intent = getIntent();

        // The caller must supply my_country_list, because size is called on it below without a
        // null check.
        countries = intent.getParcelableArrayListExtra("my_country_list");
        selectedCountry = null;

        if(intent.hasExtra("selectedValue")){
            // When selectedValue is present it must hold a Country, since its name and prefix are
            // read at once.
            selectedCountry = intent.getParcelableExtra("selectedValue");
            Log.d("myCountryCodes...", selectedCountry.name + " " + selectedCountry.prefix);
        }

        if(intent.hasExtra("title")){
            setTitle(intent.getStringExtra("title"));
        }

        if(intent.hasExtra("mode")){
            mode = intent.getStringExtra("mode");
            logger.info("myCountryCodes mode: ", mode);
        }

        // Drop countries whose credits are explicitly zero
        if(countries.size() > 0) {
            Collection<Country> items = Collections2.filter(countries, new Predicate<Country>() {
                @Override
                public boolean apply(Country input) {
                    // Keeps a country when credits is null or compares unequal to zero. compareTo
                    // ignores scale, so 0.00 is dropped as well as 0, while 1.5 and null stay.
                    return input.credits == null || input.credits != null && input.credits.compareTo(BigDecimal.ZERO) != 0;
                }
            });
            // Collections2.filter returns a live filtered view, so it is copied into a new
            // ArrayList before the adapter receives it.
            countries = new ArrayList<>(items);
        }
        countryAdapter = new FaxAdapter(this, countries);

        if (mode.equals("select_country")) {
            // Preselection only applies in select_country mode.
            if (selectedCountry != null) {
                countryAdapter.select(selectedCountry);
            }
            contentLayout.setVisibility(View.GONE);
        }
        listView.setAdapter(countryAdapter);
        emptyView = (TextView) findViewById(ViewIds.emptyText);
        listView.setEmptyView(emptyView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode.equals("select_country")) {
                    // The Country is read from the adapter at the tapped position, the same source
                    // the ListView draws its rows from.
                    Country country = (Country) countryAdapter.getItem(position);

                    Intent data = new Intent();
                    data.putExtra("data", country);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.countryCodeList, menu);

        // Attach a SearchView as the search item's action view
        final MenuItem item = menu.findItem(ViewIds.actionSearch);
        // searchView only exists once the options menu has been built.
        item.setActionView(searchView = new SearchView(getSupportActionBar().getThemedContext()));
        searchView.setIconifiedByDefault(false);

        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Opening search switches the empty view to the no-results text. Collapsing does
                // not restore the earlier text.
                emptyView.setText(ResourceIds.searchNoResults);

                item.getActionView().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Clearing the query fires onQueryTextChange with an empty string, which resets
                // the country filter.
                searchView.setQuery("", false);

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            0);
                }
                return true;
            }
        });

        // Set listeners for SearchView
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                countryAdapter.getFilter().filter(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter is applied on every keystroke. Returning false leaves SearchView's
                // default handling in place.
                countryAdapter.getFilter().filter(newText);
                return false;
            }
        });
        // Returns true so the menu is shown without calling the superclass.
        return true;
    }
}
