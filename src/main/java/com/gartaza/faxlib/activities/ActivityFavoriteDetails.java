/*
 * Shows and edits the members of one favourite group, which arrives as the "favourite" intent
 * extra. Its GroupMember rows are read from the database in creation-date order and shown through
 * a ListenerAdapter that supports search filtering and multi-select deletion. New numbers come
 * from a ContactPickerDialog or from a CSV import activity whose JSON result file is read in
 * onActivityResult. Both paths end in saveNumbers, which skips duplicates, counts valid and
 * invalid numbers with the CountryCodeLookup, saves the rest together and reloads the list. That
 * lookup is built by loadPriceQuery, reached through refreshAllData, which onCreate forces and
 * onResume calls at most once a minute.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaza.faxlib.Api.PriceList;
import com.gartaza.faxlib.Api.ProgressHud;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raizlabs.android.dbflow.config.FlowManager;

import ee.DatabaseWrapper;
import com.google.gson.reflect.TypeToken;
import fe.ActionCallback;
import fe.Transaction;
import fe.c_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.fax.CountryCodeLookup;
import app.fax.DateUtil;
import app.fax.DialogUtils;
import app.fax.FaxUserUtils;
import app.fax.PriceCreditUtil;
import app.fax.ResultCallback2;
import app.fax.StatusHelper;
import app.fax.UpgradeManager;

import app.fax2.ActivityResultHandler;
import app.fax2.ContactListener;
import app.fax2.ContactPickerDialog;
import app.fax2.FaxDatabase;
import core.LayoutIds;
import app.fax2.MenuIds;
import app.fax2.PickerHost;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import app.galtebex.ui.ListenerAdapter;
import app.galtebex.ui.ParcelableItem;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.OrderBy;

import app.fax3.Favourite;
import app.fax3.GroupMember;
import app.fax3.GroupMemberProperties;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements PickerHost so that pickers can launch activities through registerPicker and get their
 * results routed back by onActivityResult.
 */
public class ActivityFavoriteDetails
        extends AppCompatActivity
        implements PickerHost
{
    static final Logger logger = LoggerFactory.getLogger(ActivityFavoriteDetails.class);
    static final String tag = ActivityFavoriteDetails.class.getName();

    /**
     * Bound to FaxDatabase; saveNumbers runs its member-saving transaction through it.
     */
    final com.raizlabs.android.dbflow.config.b_2 favouriteBinder = FlowManager.d(FaxDatabase.class);

    /**
     * Members shown in the list, handed to the adapter in onCreate; later code changes this list
     * in place and then notifies the adapter instead of assigning a new list.
     */
    List<GroupMember> favourites;

    // for quickly check if a favorite was already added
    HashMap<Long, GroupMember> favouritesById;

    /**
     * The group being shown; its id scopes queryFavourites and its name is edited through the name
     * row dialog.
     */
    Favourite favourite;
    ListenerAdapter adapter;
    ListView listView;
    FloatingActionButton addButton;
    TextView emptyText;
    String defaultEmptyText;
    TextView nameText;
    TextView countText;
    LinearLayout nameRow;

    Toolbar toolbar;
    ImageView editIcon;
    /**
     * pickMode comes from the is_pick_mode extra and actionMode is set while the contextual action
     * bar is open; either one makes row taps and name-row taps do nothing and hides the add button
     * and edit icon.
     */
    boolean pickMode;
    boolean actionMode;

    private SwipeRefreshLayout refreshLayout;
    SearchView searchView;

    @SuppressWarnings("deprecation")
    SparseArray<ActivityResultHandler> resultListeners;

    /**
     * Logs each toolbar menu click and returns true to mark it handled.
     */
    private Toolbar.OnMenuItemClickListener toolbarMenuListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            logger.info("onmenuitemclick");
            item.getItemId();
            return true;
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    @SuppressWarnings("deprecation")
    public synchronized int registerPicker(ActivityResultHandler result) {
        int request = resultListeners.size();

        Intent intent = result.getIntent();

        resultListeners.append(request, result);

        startActivityForResult(intent, request);

        return request;
    }

    /**
     * Turns picked items into new GroupMember rows of the group, skipping any whose number and
     * name already exist. When rescheduleMember is set, the new rows take over its creation date
     * and it is deleted once they are saved. priceQuery must already be set, because each new
     * number is parsed with it.
     */
    void saveNumbers(Favourite favourite, ArrayList<ParcelableItem> items, final GroupMember rescheduleMember) {

        // An empty selection starts no transaction and shows no summary.
        if (items.size() == 0) {
            return;
        }

        // Atomic counters because the success callback reads them; a plain int captured by an
        // anonymous class could not be incremented here.
        final AtomicInteger skippedCount = new AtomicInteger(0);
        final AtomicInteger matchedCount = new AtomicInteger(0);
        final AtomicInteger unMatchedCount = new AtomicInteger(0);

        Date date = new Date();
        // Reusing the replaced member's creation date puts the new entries at its place in the
        // date-ordered list.
        if (rescheduleMember != null) {
            date = rescheduleMember.createDate;
            Log.d("setresult", date.toString());
        }

        // Keys have the form "fax;name" with both parts trimmed, e.g. fax " 555 " and name "Ann"
        // give "555;Ann".
        HashSet<String> existingMembers = new HashSet<>();

        for(GroupMember member: favourite.getEntries()) {
            String n = String.format("%s;%s", member.fax.trim(),member.name.trim());
            if (!existingMembers.contains(n)) {
                existingMembers.add(n);
            }
        }

        final List<GroupMember> addedFavourites = new ArrayList<>();
        for (ParcelableItem pi: items) {

            // Items carry the number in title and the name in subtitle, so this key matches the
            // fax;name form built from the existing members.
            String title = pi.title.trim();
            String subtitle = pi.subtitle.trim();
            String n = String.format("%s;%s", title,subtitle);

            if (existingMembers.contains(n)) {
                logger.info("skip: " +title);
                skippedCount.incrementAndGet();
                continue;
            }

            // Adding the key right away also drops repeats within the same batch, so two identical
            // picked items save once and count once as skipped.
            existingMembers.add(n);

            GroupMember g = new GroupMember();
            g.setFavourite(favourite);
            g.name = subtitle;
            g.fax = title;
            g.createDate = date;

            addedFavourites.add(g);

            // Numbers the lookup does not parse as valid are still saved; they are only counted
            // apart for the summary.
            if (!priceQuery.parseNumber(g.fax).isValid()) {
                unMatchedCount.incrementAndGet();
            }
            else {
                matchedCount.incrementAndGet();
            }

            // each entry gets its own timestamp so the list order follows the input order
            date = DateUtil.addMilliseconds(date, 1);
        }

        // All new members go into one save, so the list is reloaded once for the whole batch.
        c_2 t = c_2
                .saveBuilder(FlowManager.g(GroupMember.class))
                .addAll(addedFavourites)
                .build();

        favouriteBinder
                .c(t)
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(Transaction e) {
                        // the edited entry has been replaced by the newly saved one
                        if (rescheduleMember != null && matchedCount.get() + unMatchedCount.get() > 0) {
                            UpgradeManager.database.d(new ActionCallback() {

                                @Override
                                public void execute(DatabaseWrapper w) {
                                    rescheduleMember.delete(w);
                                }
                            });
                        }

                        // The list is re-queried rather than appended to, so it shows the saved
                        // rows in createDate order.
                        favourites.clear();
                        List<GroupMember> newQuery = queryFavourites();
                        favourites.addAll(newQuery);
                        adapter.resetFilter();
                        adapter.notifyDataSetChanged();

                        String summary = StatusHelper.summarizeCounts(matchedCount.get(), skippedCount.get(), unMatchedCount.get());

                        // An empty summary from StatusHelper means no dialog is shown.
                        if (!summary.isEmpty()) {
                            DialogUtils.showAlert(ActivityFavoriteDetails.this, "", summary);
                        }
                    }
                })
                .error(new Transaction.Error() {

                       @Override
                       public void onError(Transaction faxUser, Throwable throwable) {
                           // A failed save only shows the error message; the list is left as it
                           // was.
                           DialogUtils.showTextMessage(ActivityFavoriteDetails.this, throwable.getMessage());
                       }
                   })
                .build()
                .execute();
    }

    /**
     * Null until the first successful price load; it validates numbers in saveNumbers and is
     * passed to the picker dialog, the adapter and the CSV import.
     */
    CountryCodeLookup priceQuery = null;

    /**
     * Fetches the price list through PriceCreditUtil while a progress hud shows. On failure it
     * offers retry, which calls this method again, or cancel, which finishes the activity. On
     * success it creates the lookup the first time and reloads the account into it afterwards, and
     * in both cases gives it to the adapter.
     */
    void loadPriceQuery() {

        final String message = UpgradeManager.getInstance().getString(ResourceIds.resLowerE1);

        final ProgressHud hud = new ProgressHud(this, message);

        PriceCreditUtil.queryPriceWithCache(this, new ResultCallback2() {

            @Override
            public void onResult(Boolean success, PriceList account) {
                if (!success) {

                    DialogUtils.showButtonsAlert(ActivityFavoriteDetails.this, "", UpgradeManager.getInstance().getString(ResourceIds.resD), DialogUtils.DialogButtons.RETRY_CANCEL,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                loadPriceQuery();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityFavoriteDetails.this.finish();
                            }
                        }
                    );

                    return;
                }

                if (priceQuery == null) {
                    priceQuery = new CountryCodeLookup(account);
                    adapter.setListener(priceQuery);
                } else {
                    priceQuery.loadAccount(account);
                    adapter.setListener(priceQuery);
                }
            }

        }, hud, 86400);
    }

    /**
     * Selects this group's members ordered by createDate ascending; the one-millisecond steps in
     * saveNumbers rely on this order to keep the order in which items were picked.
     */
    List<GroupMember> queryFavourites() {
        return new Select().from(GroupMember.class)
                .where(GroupMemberProperties.favouriteIdProperty.eq(favourite.getId()))
                .orderBy(OrderBy.fromProperty(GroupMemberProperties.createDateProperty).ascending())
                .queryList();
    }

    /**
     * Time of the last refresh attempt, used by refreshAllData to throttle unforced calls.
     */
    Date lastRefresh = null;
    boolean pendingRefresh = false;

    void refreshAllData(final boolean forced) {

        try {

            logger.debug("refreshAllData : forced: {}", forced);

            // Unforced calls within one minute of the last refresh return early: after a refresh
            // at time t, a call at t+40s is skipped and one at t+65s reloads.
            if (!forced && lastRefresh != null && DateUtil.addMinutes(lastRefresh, 1).after(new Date())) {
                return;
            }

            // Set before the load starts, so a failed load also counts toward the one-minute
            // window.
            lastRefresh = new Date();

            loadPriceQuery();
        }
        catch(Exception ex) {
            // Errors are only logged, so a failing refresh never ends the lifecycle callback that
            // called it.
            logger.error(ex.getMessage());
        }
    }

    /**
     * Hands the current price account to ImportCSVActivity as PriceQueryResult; its result returns
     * to onActivityResult with the request code used below.
     */
    void openImportCsv() {

        Intent i = new Intent(this, ImportCSVActivity.class);
        i.putExtra("PriceQueryResult", priceQuery.getAccount());

        // request code of the CSV import
        startActivityForResult(i, 1002);
    }

    /**
     * With a member, the dialog is prefilled from it and the choice replaces that member through
     * saveNumbers; with null, the choice is added as new entries.
     */
    void showNumberPicker(final GroupMember member) {

        final ContactPickerDialog dlg = new ContactPickerDialog(this, priceQuery);

        if (member != null) {
            dlg.setInitialNumber(member.name);
            dlg.setCountryCode(member.fax);

        }

        dlg.setListener(new ContactListener() {

            @Override
            public void onItemsSelected(ArrayList<ParcelableItem> items) {
                saveNumbers(favourite, items, member);
            }

            @Override
            public void onContactSelected(String number, String name) {
                // Choosing exactly the edited member's number and name changes nothing, so nothing
                // is saved or deleted.
                if (member != null  && number.equals(member.fax) && name.equals(member.name)) {
                    return;
                }

                // save a single contact selection
                ArrayList<ParcelableItem> items = new ArrayList<>();
                items.add(new ParcelableItem(number, name));
                onItemsSelected(items);
            }
        });
        dlg.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_favorite_details);
        toolbar = findViewById(ViewIds.viewIdLowerH1);

        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();

        favourite = intent.getParcelableExtra("favourite");

        pickMode = getIntent().getBooleanExtra("is_pick_mode", false);

        addButton = (FloatingActionButton) findViewById(ViewIds.viewIdO);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberPicker(null);
            }
        });

        FaxUserUtils.getCurrentUser();

        listView = (ListView)findViewById(ViewIds.viewIdLowerO0);

        favourites = queryFavourites();

        // Index by id, used when a returned result asks to delete a member by its id.
        favouritesById = new HashMap<>();
        for(GroupMember b: favourites) {
            favouritesById.put(b.getId(), b);
        }


        LayoutInflater.from(this);

        // Created before any picker can reach registerPicker.
        resultListeners = new SparseArray<>();

        adapter = new ListenerAdapter(this, favourites);
        listView.setAdapter(adapter);

        nameText = (TextView) findViewById(ViewIds.viewIdV);
        editIcon = (ImageView)findViewById(ViewIds.viewIdK);
        nameRow = (LinearLayout) findViewById(ViewIds.viewIdU);

        countText = (TextView) findViewById(ViewIds.viewIdE0);
        String counterText = UpgradeManager.getInstance().getFormattedString(ResourceIds.resA0, adapter.getCount());
        countText.setText(counterText);

        // Keeps the count label in step with each notifyDataSetChanged on the adapter.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                String counterText = UpgradeManager.getInstance().getFormattedString(ResourceIds.resA0, adapter.getCount());
                countText.setText(counterText);

            }
        });

        // editIcon is already found above, which updateAddButton needs.
        updateAddButton();

        nameRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (pickMode || actionMode)
                    return;

                String title = UpgradeManager.getInstance().getString(ResourceIds.resLowerY0);

                String message = UpgradeManager.getInstance().getString(ResourceIds.resLowerZ0);

                String hint = UpgradeManager.getInstance().getString(ResourceIds.resD1);

                DialogUtils.showTextInputDialog(getActivity(), title, message, hint, favourite.name, new DialogUtils.InputValidator() {
                    @Override
                    public boolean isValid(String input) {
                        // Accepts names whose trimmed length is under 255, e.g. 254 characters
                        // pass and 255 fail.
                        return input.trim().length() < 255;
                    }
                }, new DialogUtils.DialogActionListener() {

                    @Override
                    public boolean shouldDismiss() {
                        return true;
                    }

                    @Override
                    public void onConfirm(AlertDialog dialog, String value) {

                        // The trimmed name is stored on the group, handed off to be saved, and
                        // shown in the title row.
                        String name = value.trim();
                        favourite.name = name;

                        UpgradeManager.database.d(new ActionCallback() {
                            @Override
                            public void execute(DatabaseWrapper database) {
                                favourite.save(database);
                            }
                        });

                        nameText.setText(favourite.name);
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                    }
                });
            }
        });

        nameText.setText(favourite.name);

          editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logger.info("edit favourite name");

            }
        });

        refreshLayout = findViewById(ViewIds.viewIdI0);
        // The swipe refresh starts disabled and not spinning; its listener runs an unforced,
        // throttled refresh.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    refreshAllData(false);
                } catch (Exception ex) {
                    logger.error(ex.getMessage());
                }
            }
        });

        // Multi-select with a contextual action bar is only offered outside pick mode.
        if (!pickMode) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        }
        else {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pickMode || actionMode)
                    return;

                final GroupMember member = (GroupMember) parent.getItemAtPosition(position);

                showNumberPicker(member);
            }
        });

        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(MenuIds.menu_cab, menu);
                actionMode = true;
                updateAddButton();
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the action menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == ViewIds.action_delete) {
                    // Each selected member is deleted from the database and removed from both the
                    // list and the id index. The filter is then reset, and a non-empty search
                    // query is applied again so that the visible rows still match it.
                    if (adapter.getSelectedItems().size() > 0) {
                        for (final GroupMember member : adapter.getSelectedItems()) {
                            UpgradeManager.database.d(new ActionCallback() {
                                @Override
                                public void execute(DatabaseWrapper database) {
                                    member.delete(database);
                                }
                            });

                            favourites.remove(member);
                            favouritesById.remove(member.getId());
                        }
                        Toast.makeText(ActivityFavoriteDetails.this, ResourceIds.resW1, Toast.LENGTH_SHORT).show();
                        adapter.resetFilter();

                        if (!searchView.getQuery().toString().isEmpty()) {
                            adapter.getFilter().filter(searchView.getQuery());
                        }

                        adapter.notifyDataSetChanged();
                    }

                    // Finishing the mode triggers onDestroyActionMode, which clears the selection
                    // and shows the add button again.
                    mode.finish(); // Action picked, so close the CAB
                    return false;
                } else {
                    return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing actionMode before updateAddButton lets the add button and edit icon
                // come back.
                adapter.clearSelection();
                actionMode = false;
                updateAddButton();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                // List positions count header views, so the header count is subtracted to get the
                // adapter index; with one header row, list position 3 is adapter item 2.
                final int checkedPosition = position - (listView.getHeaderViewsCount());
                if (checked) {
                    adapter.selectAt(checkedPosition);
                } else {
                    adapter.deselectAt(checkedPosition);
                }

                int count = adapter.getSelectedItems().size();

                mode.setTitle(UpgradeManager.getInstance().getFormattedString(ResourceIds.resV0, count));
            }
        });


        updateAddButton();



        emptyText = (TextView)findViewById(ViewIds.viewIdM);
        // The default empty text is kept so that collapsing the search can restore it.
        defaultEmptyText = UpgradeManager.getInstance().getFormattedString(ResourceIds.resLowerJ1,  UpgradeManager.getInstance().getString(ResourceIds.resV1));
        emptyText.setText(defaultEmptyText);
        listView.setEmptyView(emptyText);

        PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        refreshAllData(true);
    }

    void updateAddButton() {
        if (!pickMode && !actionMode) {
            editIcon.setVisibility(View.VISIBLE);
            addButton.show();
        }
        else {
            editIcon.setVisibility(View.GONE);
            addButton.hide();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the SearchView in code, themed by the action bar, and attaches it to the search
        // menu item. Expanding the item swaps the empty text and opens the keyboard. Collapsing
        // restores the text, clears the query, shows the count again and hides the keyboard.
        getMenuInflater().inflate(MenuIds.search_view, menu);

        MenuItem searchItem = menu.findItem(ViewIds.viewIdLowerO);
        searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchItem.setActionView(searchView);
        searchView.setIconifiedByDefault(false);

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                emptyText.setText(ResourceIds.resLowerK1);
                item.getActionView().requestFocus();
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                emptyText.setText(defaultEmptyText);
                searchView.setQuery("", false);
                countText.setVisibility(View.VISIBLE);
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return true; // Return true to collapse action view
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                // The count label is hidden while a query is active and shown again when the
                // search collapses.
                countText.setVisibility(View.GONE);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                countText.setVisibility(View.GONE);
                // Returning false lets the SearchView carry on with its default handling of the
                // change.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes back, one item asks for confirmation before deleting every member, and another
        // opens the CSV import; every branch still falls through to the superclass.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == ViewIds.viewIdLowerC) {
            DialogUtils.showButtonsAlert(this, "",
                    UpgradeManager.getInstance().getString(ResourceIds.resLowerD0),
                    DialogUtils.DialogButtons.OK_CANCEL,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Each member's delete is handed off as its own callback; then the
                            // list and index are emptied and the adapter is told to refresh.
                            for(final GroupMember f: favourites) {
                                UpgradeManager.database.d(new ActionCallback() {
                                    @Override
                                    public void execute(DatabaseWrapper database) {
                                        f.delete(database);
                                    }
                                });
                            }

                            favourites.clear();
                            favouritesById.clear();
                            adapter.notifyDataSetChanged();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

        } else if (id == ViewIds.viewIdLowerG) {
            openImportCsv();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.info("onResume");
        // Unforced, so the resume that follows onCreate's forced refresh falls inside the
        // one-minute window and is skipped.
        refreshAllData(false);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Log.d("setresult", String.format("details:  onActivityResult"));

        super.onActivityResult(requestCode, resultCode, intent);

        synchronized (this) {
            ActivityResultHandler listener = resultListeners.get(requestCode);

            if (listener != null) {
                Log.d("setresult", String.format("back from onActivityResultListenerSparseArray"));
                listener.onResult(resultCode, intent);
                resultListeners.remove(requestCode);

                return;
            }
        }

        // picked numbers
        if (requestCode == 1012 && resultCode == RESULT_OK) {
            // Picked numbers under this code are only logged.
            ArrayList<ParcelableItem> pis = intent.getParcelableArrayListExtra("numbers");
            for(ParcelableItem pi: pis) {
                logger.info(pi.title + " value: " + pi.subtitle);
            }
        }

        // favourite details
        if (requestCode == 1001) {

            if (resultCode == RESULT_OK) {

                if (intent.hasExtra("delete_message_id")) {

                    Long messageId = intent.getLongExtra("delete_message_id", -1L);

                    // Only an id known to favouritesById is deleted; the member leaves the list
                    // and index before its delete is handed off, and the adapter is then
                    // refreshed.
                    if (favouritesById.containsKey(messageId)) {
                        final GroupMember f = favouritesById.get(messageId);
                        favourites.remove(f);
                        favouritesById.remove(f.getId());

                        UpgradeManager.database.d(new ActionCallback() {
                            @Override
                            public void execute(DatabaseWrapper database) {
                                f.delete(database);
                            }
                        });

                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }

        // in-app purchase
        else if (requestCode == 1103) {
            logger.info("InAppActivity_INTENT");

            if (resultCode == Activity.RESULT_OK) {

                FaxUserUtils.getCurrentUser();

            }
        }

        // CSV import
        else if (requestCode == 1002) {
            if (RESULT_OK == resultCode) {
                ArrayList<ParcelableItem> pis = new ArrayList<>();

                // The import returns a file path, not the numbers; the file holds a JSON array of
                // ParcelableItem, read as UTF-8 with Gson.
                String numbersPath = intent.getStringExtra("numbers_csv_path");

                File importFile = new File(numbersPath);

                try {
                    Gson converter = new Gson();
                    Type listType = new TypeToken<ArrayList<ParcelableItem>>() {
                    }.getType();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(numbersPath), "UTF-8"))) {
                        pis = converter.fromJson(reader, listType);
                    }
                }
                catch(Exception ex) {
                    // A read or parse failure is only logged and leaves pis as the empty list, so
                    // saveNumbers below returns without saving.
                    logger.error(ex.getMessage());
                }
                finally {
                    // clean up
                    if (importFile.exists()) {
                        // Runs after either outcome, so the import file is removed once it has
                        // been read.
                        importFile.delete();
                    }
                }

                saveNumbers(favourite, pis, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        logger.info("onBackPressed");
        Log.d("setresult", "activity facvorite details onBackPressed");
        // Reports RESULT_OK to the caller on every back navigation, including the toolbar home
        // button, which routes here through onOptionsItemSelected.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
