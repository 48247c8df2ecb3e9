/*
 * Shows cover pages as swipeable pages filtered to one locale at a time and reports the one the
 * user picks back to the caller. onCreate reads the preselected "cover_page_id" and "readonly"
 * extras, loads the cover page list from the UpgradeManager cache or else CoverPageCreditUtil, and
 * hands it to setupPager, which builds the distinct locale list, chooses the starting locale and
 * page, and attaches RecordPagerAdapter. Pages call back through RecordSelectionListener to ask
 * about and change selectedRecord, and picking a locale from the toolbar popup refilters the
 * adapter. Leaving by back or home turns selectedRecord into the activity result.
 */
package com.gartaza.faxlib.activities;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gartaza.faxlib.Api.CoverPage;
import com.gartaza.faxlib.Api.CoverPageQueryResult;
import com.gartaza.faxlib.DeactivatableViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.fax.CoverPageCreditUtil;
import app.fax.DialogUtils;
import app.fax.LocaleUtils;
import app.fax.UpgradeManager;

import app.fax2.FaxSendRequest;
import app.fax2.LayoutIds2;
import app.fax2.MenuIds;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import app.galtebex.ui.ParcelableItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenSlideActivity extends AppCompatActivity implements RecordPages.RecordSelectionListener {
    static final Logger logger = LoggerFactory.getLogger("ScreenSlideActivity");

    private ScreenSlideActivity.RecordPagerAdapter pagerAdapter;
    TabLayout tabLayout;

    /**
     * Distinct locales in first-seen order; title is the display name shown in menus, subtitle the
     * raw locale code used for filtering.
     */
    ArrayList<ParcelableItem> locales;

    private DeactivatableViewPager viewPager;

    /**
     * Holds the same object instance taken from the loaded list, which isSelectedRecord relies on.
     */
    CoverPage selectedRecord = null;
    ParcelableItem selectedLocale;
    MenuItem localeMenuItem;

    String coverPageId;
    boolean readOnly;

    /**
     * Keeps the full query result and a copy holding only records whose locale equals the current
     * locale; every page index refers into filteredRecords.
     */
    private class RecordPagerAdapter extends FragmentStatePagerAdapter {
        CoverPageQueryResult records;
        ArrayList<CoverPage> filteredRecords;
        String locale;

        public RecordPagerAdapter(FragmentManager fm, CoverPageQueryResult records) {
            super(fm);
            this.records = records;
            filteredRecords = new ArrayList<>();

            // Starts filtered to the first record's locale; an empty list leaves filteredRecords
            // empty and the pager with no pages.
            if(records.coverPages.size() > 0){
                setLocale(records.coverPages.get(0).locale);
            }
        }

        @Override
        public int getCount() {
            return filteredRecords.size();
        }

        @Override
        public Fragment getItem(int position) {
            return RecordPages.newInstance(position, filteredRecords.get(position));
        }

        // always recreate the pages when the data set changes
        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged, including the one
            // in selectRecord, rebuilds the page fragments and redraws their selection state.
            return -2;
        }

        public void setLocale(String locale){
            logger.debug(String.format("update locale filter : %s", locale));
            this.locale = locale;
            // Collections2.filter returns a lazy view, so its matches are copied into
            // filteredRecords before notifying; each record needs a non-null locale because equals
            // is called on it.
            Collection<CoverPage> recordsFiltered = Collections2
                    .filter(this.records.coverPages, new Predicate<CoverPage>() {
                        @Override
                        public boolean apply(CoverPage record) {
                            return record.locale.equals(RecordPagerAdapter.this.locale);
                        }
                    });

            filteredRecords.clear();
            logger.debug(String.format("new records size", filteredRecords.size()));
            filteredRecords.addAll(recordsFiltered);
            for(CoverPage record: filteredRecords){
                logger.debug(String.format("id: %s", record.coverPageId));
            }

            logger.debug(String.format("notifyDataSetChanged"));
            notifyDataSetChanged();
        }
    }

    /**
     * A selection returns RESULT_OK with only cover_page_id; no selection returns RESULT_CANCELED
     * with an empty intent. Callers set the result here before finishing.
     */
    private void prepareResult(){
        logger.debug("prepareResult");
        if(selectedRecord != null){
            Bundle b = new Bundle();
            b.putString("cover_page_id", selectedRecord.coverPageId);

            Intent returnIntent = new Intent();
            returnIntent.putExtras(b);
            setResult(RESULT_OK, returnIntent);

            logger.debug(String.format("%s = %s", "cover_page_id", selectedRecord.coverPageId));
        }
        else{
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            logger.debug(String.format("Cancel"));
        }
    }

    void setupPager(CoverPageQueryResult records){
        // filter locales
        // locale -> title
        Set<String> set = new HashSet<>();
        locales = new ArrayList<>();
        String defaultLocale = null;

        // One pass both finds the preselected record, whose locale becomes the starting one, and
        // collects each locale code once via the set.
        for(CoverPage record: records.coverPages){

            // selected locale and selected record
            if(this.coverPageId != null){
                if(record.coverPageId.equals(this.coverPageId)){
                    selectedRecord = record;
                    defaultLocale = record.locale;
                }
            }

            // filter locale
            if(!set.contains(record.locale)) {
                Locale locale = LocaleUtils.parseLocale(record.locale);

                String locale_title = record.locale;

                // Titles read as language plus script when a script exists, e.g. "Serbian
                // (Latin)", else just the language; a code that fails to parse is shown raw.
                if(locale != null){
                    String script = locale.getDisplayScript();

                    if(!script.isEmpty()){
                        locale_title = String.format("%s (%s)", locale.getDisplayLanguage(), script);
                    }
                    else{
                        locale_title = String.format("%s", locale.getDisplayLanguage());
                    }
                }

                locales.add(new ParcelableItem(locale_title, record.locale));
                set.add(record.locale);
            }
        }

        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(), records);

        // locale
        if(defaultLocale == null && locales.size() > 0){
            selectedLocale = locales.get(0);
            defaultLocale = selectedLocale.subtitle;
            changeLocale(selectedLocale.title);
        }

        // Reapplies the filter and syncs selectedLocale with defaultLocale, which also covers the
        // preselected case that the block above skips.
        if(defaultLocale != null){
            pagerAdapter.setLocale(defaultLocale);

            for(ParcelableItem item: locales){
                if(item.subtitle.equals(defaultLocale)){
                    selectedLocale = item;
                    changeLocale(item.title);
                    break;
                }
            }
        }
        // page adapter
        viewPager.setAdapter(pagerAdapter);

        // page change
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change rebuilds the options menu through onCreateOptionsMenu.
                invalidateOptionsMenu();
            }
        });

        // The preselected record is in the filtered list because its locale was made current
        // above; finding its index opens the pager on that page.
        if(coverPageId != null && !coverPageId.isEmpty()){
            for(int i=0; i<pagerAdapter.filteredRecords.size(); i++){
                if(pagerAdapter.filteredRecords.get(i).coverPageId.equals(this.coverPageId)){
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Looks the locale up by the display title passed from the popup; an unknown title changes
     * nothing. The first match becomes selectedLocale, the adapter refilters, the pager goes back
     * to page 0 because old indexes no longer apply, and the menu is rebuilt so the toolbar shows
     * the new title.
     */
    void changeLocale(final String title){
        Collection<ParcelableItem> items = Collections2
                .filter(locales, new Predicate<ParcelableItem>() {
                    @Override
                    public boolean apply(ParcelableItem item) {
                        return item.title == title;
                    }
                });
        if(items.size() == 0){
            return;
        }

        Object[] objects = items.toArray();
        selectedLocale = (ParcelableItem) objects[0];

        logger.debug(String.format("change locale by title : %s, locale : %s", title, selectedLocale.subtitle));

        pagerAdapter.setLocale(selectedLocale.subtitle);

        viewPager.setCurrentItem(0);
        invalidateOptionsMenu();
    }

    /**
     * Does nothing in read-only mode, so the locale cannot change there. Item ids are list
     * indexes; only the locale whose code equals the adapter's current filter is checked.
     */
    void showLocaleMenu(View v){
        if(this.readOnly){
            return;
        }

        PopupMenu popupMenu = new PopupMenu(this, v);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                changeLocale(item.getTitle().toString());
                return true;
            }
        });

        popupMenu.getMenu().removeGroup(0);

        int id = 0;
        for (ParcelableItem item : locales) {
            MenuItem menuItem = popupMenu.getMenu().add(0, id, id, item.title).setCheckable(true);
            if (item.subtitle.equals(pagerAdapter.locale)) {
                menuItem.setChecked(true);
            }
            id += 1;
        }
        popupMenu.show();
    }

    /**
     * Compares by reference, which works because selectedRecord and every page's record come from
     * the same loaded list.
     */
    @Override
    public boolean isSelectedRecord(CoverPage record){
        return selectedRecord == record;
    }

    @Override
    public void selectRecord(CoverPage record){
        this.selectedRecord = record;
        pagerAdapter.notifyDataSetChanged();
        this.invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        prepareResult();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.activityScreenSlide);

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        viewPager = (DeactivatableViewPager) findViewById(ViewIds.pager);

        tabLayout = (TabLayout) findViewById(ViewIds.tabs);
        tabLayout.setupWithViewPager(viewPager, true);

        // In read-only mode swiping is turned off and the tabs are hidden, and showLocaleMenu
        // refuses to open.
        coverPageId = getIntent().getStringExtra("cover_page_id");
        readOnly = getIntent().getBooleanExtra("readonly", false);

        viewPager.setEnabled(!this.readOnly);
        tabLayout.setVisibility(this.readOnly?View.GONE:View.VISIBLE);

        CoverPageQueryResult mCoverPageQueryResult = null;

        // Cached data from UpgradeManager comes first and CoverPageCreditUtil second; with
        // neither, an alert is shown whose button finishes the activity, and setupPager is never
        // called.
        FaxSendRequest connection = UpgradeManager.getInstance().getCachedData();
        if(connection != null){
            mCoverPageQueryResult = connection.getConnection();
        }

        if(mCoverPageQueryResult == null){
            mCoverPageQueryResult = CoverPageCreditUtil.getCoverPageQueryResult();
        }

        if(mCoverPageQueryResult != null){
            setupPager(mCoverPageQueryResult);
        }
        else{
            DialogUtils.showAlertWithAction(this, "", getString(ResourceIds.forceDownLoad), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(MenuIds.menuScreenSlide, menu);

        localeMenuItem = menu.findItem(ViewIds.localeMenu);

        // selectedLocale is null until setupPager chooses one, and until then the locale item
        // keeps its inflated title.
        if (selectedLocale != null) {
            localeMenuItem.setTitle(selectedLocale.title + " ▼");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home sets the result and finishes directly instead of going through onBackPressed.
        if (id == android.R.id.home) {
            ScreenSlideActivity.logger.debug("home click!");

            prepareResult();

            finish();
            return true;
        }

        if(id == ViewIds.localeMenu){
            // The popup is anchored to the toolbar view carrying the locale item's id.
            showLocaleMenu(findViewById(ViewIds.localeMenu));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
