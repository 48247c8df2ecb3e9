/*
 * Lists fax-number items passed in the "fax_numbers" intent extra through a RecipientAdapter, with
 * search filtering, an optional multi-choice action mode and a throttled reload of price data.
 * onCreate wires the views and adapter and starts a forced refresh; onResume asks for an unforced
 * one, which loadData serves by querying prices and building or updating the cached
 * CountryCodeLookup. registerPicker launches pickers under the lowest free request code kept in
 * pendingResults. onActivityResult hands a result to that code's handler first and otherwise
 * handles fixed codes, including removing an item named by a "delete_message_id" result.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaza.faxlib.Api.PriceList;
import com.gartaza.faxlib.Api.ProgressHud;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.fax.CountryCodeLookup;
import app.fax.DateUtil;
import app.fax.DialogUtils;
import app.fax.EFaxUser;
import app.fax.FaxUserUtils;
import app.fax.PriceCreditUtil;
import app.fax.ResultCallback2;

import app.fax2.ActivityResultHandler;
import app.fax2.LayoutIds2;
import app.fax2.MenuIds;
import app.fax2.PickerHost;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import app.galtebex.ui.ParcelableItem;
import app.galtebex.ui.RecipientAdapter;

import app.fax3.GroupMember;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class ActivityHistoryDetails extends AppCompatActivity implements PickerHost {
    static final Logger LOG = LoggerFactory.getLogger(ActivityHistoryDetails.class);
    static final String TAG = ActivityHistoryDetails.class.getName();

    /**
     * Backs the list view and serves search filtering and action-mode selection; positions given
     * to selectAt and deselectAt exclude list header views.
     */
    RecipientAdapter adapter;
    /**
     * Looked up by the id in a delete result; an id with no entry here is ignored, so nothing is
     * removed or deleted for it.
     */
    HashMap<Long, GroupMember> messagesById = new HashMap<Long, GroupMember>();
    /**
     * Read from the launching intent in onCreate and handed to the adapter; removals from it are
     * followed by notifyDataSetChanged.
     */
    List<ParcelableItem> faxNumbers;


    TextView titleText;
    FloatingActionButton fab;
    ImageView favouriteIcon;
    Toolbar toolbar;

    /**
     * Maps each request code started by registerPicker to its handler until the result arrives. It
     * is created in onCreate, so registerPicker and onActivityResult rely on onCreate having run.
     */
    SparseArray<ActivityResultHandler> pendingResults;

    android.widget.SearchView searchView;
    LinearLayout favouriteNameLayout;
    ListView listView;
    TextView emptyText;

    /**
     * While either of these flags is set, the favourite icon and fab are hidden and the
     * favourite-name click is refused; singleChoice also makes onCreate pick CHOICE_MODE_NONE
     * rather than CHOICE_MODE_MULTIPLE_MODAL.
     */
    boolean actionModeActive;
    boolean singleChoice = true;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Returns this activity as the PickerHost's activity, for example as the owner of the
     * favourite-name dialog.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    private Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            LOG.debug("onmenuitemclick");

            item.getItemId();
            return true;
        }
    };


    /**
     * Null until the first successful price load; later loads refresh it in place through
     * loadAccount instead of replacing it.
     */
    CountryCodeLookup cachedData = null;
    /**
     * Time the last reload started, whether or not it succeeded; null means no reload has run yet.
     */
    Date lastRefreshDate = null;


    /**
     * The progress HUD is handed to queryPrice along with the callback. On failure a Retry/Cancel
     * dialog appears: Retry calls loadData directly, bypassing the one-minute throttle in
     * refreshAllData, and Cancel finishes the activity.
     */
    void loadData() {
        String msg = EFaxUser.getInstance().getString(ResourceIds.loadingMessage);
        final ProgressHud progressHud = new ProgressHud(this, msg);

        PriceCreditUtil.queryPrice(this, new ResultCallback2<PriceList>() {
            @Override
            public void onResult(Boolean success, PriceList response) {
                if (!success) {
                    DialogUtils.showButtonsAlert(ActivityHistoryDetails.this, "",
                            EFaxUser.getInstance().getString(ResourceIds.loadFailedMessage),
                            DialogUtils.DialogButtons.RETRY_CANCEL,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadData();
                                }
                            }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });

                    return;
                }

                if (cachedData == null) {
                    cachedData = new CountryCodeLookup(response);
                } else {
                    cachedData.loadAccount(response);
                }
            }
        }, progressHud);
    }


    /**
     * Throttles reloads to one per minute unless forced. Example: a reload starts at 10:00:00; at
     * 10:00:40 the due time 10:01:00 is still after now, so it returns, while at 10:01:05 it
     * reloads. Exceptions are logged by message only and never rethrown.
     */
    void refreshAllData(boolean forced) {

        try {
            LOG.info("refreshAllData : forced: {}", forced);

            // unless forced, skip the reload while the last one is still recent
            if (!forced && lastRefreshDate != null) {
                Date dueDate = DateUtil.addMinutes(lastRefreshDate, 1);

                if (dueDate.after(new Date())) {
                    return;
                }
            }

            // Stamped before loadData starts, so an unforced call arriving while the first load is
            // still running is skipped; onResume right after onCreate's forced refresh is skipped
            // this way.
            lastRefreshDate = new Date();

            loadData();

        } catch (Exception e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * Called from onCreate and whenever action mode starts or ends, so the icon and fab follow the
     * current flags.
     */
    void updateActionButtons() {


        if (singleChoice || actionModeActive) {
            favouriteIcon.setVisibility(View.GONE);
            fab.hide();
        } else {
            favouriteIcon.setVisibility(View.VISIBLE);
            fab.show();
        }
    }





    /**
     * Registered picker handlers take precedence over the fixed request codes below; the handler
     * is removed after it runs so registerPicker can reuse its code. The synchronized block pairs
     * with the synchronized registerPicker, since both touch pendingResults.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        synchronized (this) {
            ActivityResultHandler handler = pendingResults.get(requestCode);

            if (handler != null) {
                handler.onResult(resultCode, data);
                pendingResults.remove(requestCode);
                return;
            }
        }

        // Request 1012 only logs each returned item's title and subtitle.
        if (requestCode == 1012 && resultCode == RESULT_OK) {

            ArrayList<ParcelableItem> items = data.getParcelableArrayListExtra("numbers");

            for (ParcelableItem item : items) {
                LOG.debug(item.title + " value: " + item.subtitle);
            }
        }

        // A delete result drops the matching item from faxNumbers and messagesById, deletes it
        // from the database inside the callback passed to EFaxUser.database.d, then refreshes the
        // list; -1 is the default id when the extra cannot be read as a long.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK && data.hasExtra("delete_message_id")) {
                Long messageId = data.getLongExtra("delete_message_id", -1);

                if (messagesById.containsKey(messageId)) {
                    final GroupMember member = messagesById.get(messageId);
                    faxNumbers.remove(member);
                    messagesById.remove(member.getId());

                    EFaxUser.database.d(new fe.d_2() {
                        @Override
                        public void a(ee.g_2 databaseWrapper) {
                            member.delete(databaseWrapper);
                        }
                    });

                    adapter.notifyDataSetChanged();
                }
            }


        } else if (requestCode == 1103) {
            // Request 1103 re-reads the current user only when the result is RESULT_OK.
            LOG.debug("InAppActivity_INTENT");

            if (resultCode == RESULT_OK) {
                FaxUserUtils.getCurrentUser();

            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * fab and favouriteIcon must be looked up before the first updateActionButtons call, which
     * touches both; faxNumbers must be read from the intent before the adapter is built from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( LayoutIds2.layoutHistoryDetails);
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        faxNumbers = intent.getParcelableArrayListExtra("fax_numbers");

        fab = (FloatingActionButton) findViewById(ViewIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        FaxUserUtils.getCurrentUser();


        listView = (ListView) findViewById(ViewIds.listView);
        LayoutInflater inflater = LayoutInflater.from(this);

        pendingResults = new SparseArray<ActivityResultHandler>();

        adapter = new RecipientAdapter(this, faxNumbers);
        listView.setAdapter(adapter);


        titleText = (TextView) findViewById(ViewIds.titleText);
        favouriteIcon = (ImageView) findViewById(ViewIds.favouriteIcon);
        favouriteNameLayout = (LinearLayout) findViewById(ViewIds.favouriteNameLayout);
        updateActionButtons();

        favouriteNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Editing is refused in single-choice mode and while action mode is open.
                if (singleChoice || actionModeActive) {
                    // no editing favourite name
                    return;
                }

                String title = EFaxUser.getInstance().getString(ResourceIds.favouriteNameTitle);
                String confirm = EFaxUser.getInstance().getString(ResourceIds.favouriteNameConfirm);
                String hint = EFaxUser.getInstance().getString(ResourceIds.favouriteNameHint);

                DialogUtils.showTextInputDialog(getActivity(), title, confirm, hint, "",
                        new DialogUtils.InputValidator() {
                            @Override
                            public boolean isValid(String input) {
                                // Trimmed input must be shorter than 255 characters: 254
                                // characters pass, while 300 characters are rejected.
                                return input.trim().length() < 255;
                            }

                        },
                        new DialogUtils.DialogActionListener() {
                            @Override
                            public boolean shouldDismiss() {
                                return true;
                            }

                            @Override
                            public void onConfirm(AlertDialog dialog, String input) {

                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {

                            }
                        });
            }
        });
        favouriteNameLayout.setVisibility(View.GONE);

        favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LOG.debug("edit favourite name");
            }
        });

        // Swipe-to-refresh is disabled, so its listener, an unforced throttled refresh, runs only
        // if the layout is enabled elsewhere.
        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefreshLayout);

        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {
                    refreshAllData(false);

                } catch (Exception e) {
                    LOG.error(e.getMessage());
                }
            }
        });

        if (singleChoice)
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        else
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);


        // Item clicks are accepted but have no effect.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int groupPosition, long id) {
            }
        });

        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int id = item.getItemId();

                // Finishing the mode triggers onDestroyActionMode, which clears the adapter
                // selection and shows the buttons again.
                if (id == ViewIds.multiChoiceAction) {
                    adapter.getSelectedItems().size();
                    mode.finish();
                }
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(MenuIds.menuMultiChoice, menu);
                actionModeActive = true;
                updateActionButtons();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                adapter.clearSelection();
                actionModeActive = false;
                updateActionButtons();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the action menu was not changed.
                return false;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {

                // ListView positions count header views but the adapter's do not; with one header,
                // position 3 becomes adapter index 2.
                int actualPosition = position - listView.getHeaderViewsCount();

                if (checked) {
                    adapter.selectAt(actualPosition);
                } else {
                    adapter.deselectAt(actualPosition);
                }

                // The action-mode title shows the current selection count through a formatted
                // count string.
                int selected = adapter.getSelectedItems().size();
                String plural = EFaxUser.getInstance().getFormattedString(ResourceIds.selectedCount, selected);
                mode.setTitle(plural);
            }

        });

        updateActionButtons();
        emptyText = (TextView) findViewById(ViewIds.emptyText);
        // The empty view's text is switched between its empty-list and no-results forms by the
        // search item's expand and collapse handlers.
        listView.setEmptyView(emptyText);


        PreferenceManager.getDefaultSharedPreferences(getBaseContext());


        // Forced so the first load always runs; it also sets lastRefreshDate, which makes the
        // onResume that follows skip its unforced refresh.
        refreshAllData(true);
    }


    /**
     * The SearchView is created with the action bar's themed context and attached as the search
     * item's action view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menuHistoryDetails, menu);

        MenuItem searchMenuItem = menu.findItem(ViewIds.search);
        searchView = new android.widget.SearchView(getSupportActionBar().getThemedContext());
        searchMenuItem.setActionView(searchView);
        searchView.setIconifiedByDefault(false);

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing restores the empty-list text, clears the query (which filters the
                // list again) and hides the keyboard if a view has focus.
                emptyText.setText(ResourceIds.emptyListText);
                searchView.setQuery("", false);

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding switches the empty text to the no-results message, focuses the search
                // field and toggles the soft keyboard.
                emptyText.setText(ResourceIds.noSearchResultsText);
                item.getActionView().requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                return true;
            }
        });


        searchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {


                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filtering runs on every change, so the list follows typing; returning false
                // leaves further handling to the SearchView.
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Home acts like Back. The confirm action only refreshes the list after the user presses OK.
     * Every item is also passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == ViewIds.actionConfirm) {

            String title = "";
            String msg = EFaxUser.getInstance().getString(ResourceIds.confirmMessage);

            DialogUtils.showButtonsAlert(this, title, msg,
                    DialogUtils.DialogButtons.OK_CANCEL,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            adapter.notifyDataSetChanged();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("onResume");

        refreshAllData(false);
    }

    // the lowest index not held by a pending handler is used as the request code
    @Override
    public synchronized int registerPicker(ActivityResultHandler handler) {
        int handlerId = 0;
        while (pendingResults.indexOfKey(handlerId) >= 0) {
            handlerId++;
        }
        Intent intent = handler.getIntent();

        pendingResults.append(handlerId, handler);
        startActivityForResult(intent, handlerId);

        return handlerId;
    }


}
