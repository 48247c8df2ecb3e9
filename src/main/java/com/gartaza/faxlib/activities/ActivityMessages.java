/*
 * Shows the user's messages in a swipe-to-refresh list with search filtering, tap-to-open details
 * and multi-select delete. Two views of the same data are kept: the messages list that
 * DetailAdapter draws, and messagesById keyed by itemId. Every add or remove touches both, so an
 * id coming back from the details screen can still be resolved. Data arrives three ways:
 * loadMessagesFromDb replaces both collections; refreshMessages also starts a server load at most
 * once a minute unless forced; the refresh broadcast appends parcelled messages. onCreate must run
 * first, since it builds the collections, adapter and swipe layout that every other callback uses.
 */
package com.gartaza.faxlib.activities;

import com.google.common.collect.ImmutableMap;

import app.galtebex.ui.DetailAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaza.faxlib.Api.ApiResult;

import app.fax.DateUtil;
import app.fax.DialogUtils;
import app.fax.FaxUserUtils;
import app.fax.MessageLoader;
import app.fax.RefreshBroadcaster;
import app.fax.UpgradeManager;

import ee.g_2;

import fe.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.view.MenuItemCompat;

import app.fax3.Contact;
import app.fax3.MessageColumns;

import app.receiver.ActionBroadcastReceiver;
import app.receiver.IntentHandler;
import app.receiver.NamedIntentHandler;

import app.fax2.LayoutIds2;
import app.fax2.MenuIds;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import xd.k_2;
import xd.n_2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityMessages extends AppCompatActivity {
    final static Logger logger = LoggerFactory.getLogger(ActivityMessages.class);
    final static String className = ActivityMessages.class.getName();

    ListView listView;
    DetailAdapter adapter;
    /**
     * Backing list handed to DetailAdapter in onCreate. Changes here only show up after
     * notifyDataSetChanged or resetFilter is called.
     */
    List<Contact> messages;
    /**
     * Index of messages by itemId, kept in step with messages. It is used to find the message
     * named by the id returned from the details screen.
     */
    HashMap<Long, Contact> messagesById;
    TextView emptyView;
    SearchView searchView;
    Toolbar toolbar;

    /**
     * Time the last server load was started by refreshMessages. It is null until the first one, so
     * the first refresh is never throttled.
     */
    Date lastRefreshTime = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar.OnMenuItemClickListener menuItemClickListener;

    /**
     * Creates the toolbar menu listener, which logs the click and returns true so the event counts
     * as handled.
     */
    public ActivityMessages() {
        menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ActivityMessages.logger.debug("onmenuitemclick");
                item.getItemId();

                return true;
            }

        };

    }

    /**
     * Handles the refresh_message broadcast by merging the parcelable list stored under
     * simple_messages into the current messages.
     */
    NamedIntentHandler<ArrayList<Contact>> refreshReceiver = new NamedIntentHandler<ArrayList<Contact>>("com.gartaza.extrafax.refresh_message") {
        @Override
        protected ArrayList<Contact> parseExtras(Bundle extras) {
            return extras.getParcelableArrayList("simple_messages");
        }

        @Override
        public boolean process(Context context, ArrayList<Contact> data) {
            logger.debug("BROADCAST_REFRESH_MESSAGE");

            // An empty list, such as the one sent from onBackPressed, changes nothing. Each
            // incoming message goes into both collections, then the list is re-sorted newest first
            // so appended items land in date order.
            if (data.size() > 0) {
                for (Contact m : data) {
                    messagesById.put(m.itemId, m);
                    messages.add(m);
                }
                Collections.sort(messages, MessageLoader.MESSAGE_DATE_DESC);
                adapter.notifyDataSetChanged();

            }

            return true;
        }
    };

    /**
     * Maps the refresh action name to its handler and is passed to receiverRegistry, which
     * onCreate registers and onDestroy unregisters.
     */
    Map<String, IntentHandler> receivers = ImmutableMap
            .<String, IntentHandler>builder()
            .put(refreshReceiver.getName(), refreshReceiver).build();

    ActionBroadcastReceiver receiverRegistry = new ActionBroadcastReceiver(receivers);

    /**
     * Replaces both collections with what the n_2 chain returns, ordered on
     * MessageColumns.createDateProperty. It then rebuilds the id index and calls
     * adapter.resetFilter so the list redraws. It is synchronized on the activity so overlapping
     * calls cannot interleave the clearing and refilling.
     */
    synchronized void loadMessagesFromDb(){
        List<Contact> messagesFromDb = new n_2().a(Contact.class).j(k_2.d(MessageColumns.createDateProperty).c()).e();

        logger.debug(String.format("db message count : %d", messagesFromDb.size()));
        Log.d("abc", String.format("db message count : %d", messagesFromDb.size()));

        // Clearing and refilling in place keeps the same list instance the adapter was built with.
        // Assigning a new list would leave the adapter drawing the old one.
        messages.clear();
        messages.addAll(messagesFromDb);
        messagesById.clear();

        for(Contact m : messages){
            messagesById.put(m.itemId, m);
        }
        adapter.resetFilter();
    }

    /**
     * Loads local data first so the list fills at once. It then starts a server load unless this
     * is a non-forced call made within a minute of the last one.
     */
    void refreshMessages(boolean forced)  {
        try {

            loadMessagesFromDb();

            logger.info("refreshAllData : forced: {}", forced);

            // Throttle non-forced reloads from the server
            if (!forced) {
                // Example: with the last refresh at 12:00:00, a swipe at 12:00:40 finds 12:01:00
                // still after now and only stops the spinner. A swipe at 12:01:05 goes through.
                if (lastRefreshTime != null
                        && DateUtil.addMinutes(lastRefreshTime, 1).after(new Date()))
                {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
            }

            // Stamped before the async call, so a failed load still holds back non-forced
            // refreshes for a minute.
            lastRefreshTime = new Date();
            swipeRefreshLayout.setRefreshing(true);

            MessageLoader.loadMessageAsync(ActivityMessages.this, FaxUserUtils.getCurrentUser(), new com.gartaza.faxlib.Api.Callback<List<Contact>>() {
                @Override
                public void onResult(ApiResult<List<Contact>> result) {
                    swipeRefreshLayout.setRefreshing(false);
                    logger.debug("loadMessageAsync finished");

                    // A successful result with at least one item triggers a reload through
                    // loadMessagesFromDb rather than using result.getResult directly. An empty or
                    // failed result leaves the list as it is.
                    if (result.isSuccess()) {
                        if (result.getResult().size() > 0) {
                            loadMessagesFromDb();
                        }
                    }

                }
            });

        } catch (Exception e) {
            // Errors are only logged, so the swipe spinner keeps whatever state it had when the
            // exception was thrown.
            logger.error(e.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1001 is the request code used when a row tap opens ActivityMessageDetails.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {

                // The details screen can return delete_message_id. The matching message is dropped
                // from both collections and j is called on it through UpgradeManager.database.d.
                // An id missing from messagesById, including the -1 default, is ignored.
                if (data.hasExtra("delete_message_id")) {
                    Long messageId = data.getLongExtra("delete_message_id", -1);
                    if (messagesById.containsKey(messageId)) {
                        final Contact message = messagesById.get(messageId);
                        messages.remove(message);
                        messagesById.remove(message.itemId);
                        UpgradeManager.database.d(new d_2() {
                            @Override
                            public void a(g_2 db) {
                                message.j(db);
                            }
                        });

                        adapter.notifyDataSetChanged();
                    }
                }

            }
        } else if (requestCode == 1103) {
            // For request code 1103 the code only logs and, on RESULT_OK, calls
            // FaxUserUtils.getCurrentUser.
            logger.debug("InAppActivity_INTENT");

            if (resultCode == RESULT_OK) {

                FaxUserUtils.getCurrentUser();

            }
        }


    }

    @Override
    public void onBackPressed() {

        // Before leaving, sets favourite on every loaded message and calls q on each one through
        // UpgradeManager.database.d.
        for( final  Contact m : messages){
            m.favourite = true;
            UpgradeManager.database.d(new d_2() {
                @Override
                public void a(g_2 db) {
                    m.q(db);
                }
            });
        }

        // Sends a refresh broadcast with an empty list, which this activity's own handler treats
        // as a no-op.
        RefreshBroadcaster.sendMessagesRefresh(UpgradeManager.getInstance().getContext(), new ArrayList<Contact>());

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.activityMessages);
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        FaxUserUtils.getCurrentUser();

        listView = (ListView) findViewById(ViewIds.messageList);
        // The collections must exist before the adapter, which is built over this same list
        // instance.
        messages = new ArrayList<>();
        messagesById = new HashMap<>();
        adapter = new DetailAdapter(this, messages);
        listView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);

        // Pull-to-refresh goes through the throttled, non-forced path.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {

                    refreshMessages(false);

                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
        });


        // Multiple-modal choice makes a long press start the selection action mode handled below,
        // while single taps still reach the click listener.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the details screen with the message parcel under request code 1001. It
                // then sets favourite, persists it through q and redraws the row.
                final Contact message = (Contact) parent.getItemAtPosition(position);
                Intent intent = new Intent(ActivityMessages.this, ActivityMessageDetails.class);
                intent.putExtra("message", message);
                startActivityForResult(intent, 1001);

                message.favourite = true;
                UpgradeManager.database.d(new d_2() {
                    @Override
                    public void a(g_2 db) {
                        message.q(db);
                    }
                });

                adapter.notifyDataSetChanged();
            }
        });

        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                // The adapter keeps its own selection by position. The action mode title shows the
                // selected count through ResourceIds.selectedCount.
                if (checked) {
                    adapter.selectAt(position);
                } else {
                    adapter.deselectAt(position);
                }

                int checkedCount = adapter.getSelectedItems().size();
                mode.setTitle(UpgradeManager.getInstance().getFormattedString(ResourceIds.selectedCount, checkedCount));
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu Menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(MenuIds.messageSelection, Menu);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int id = item.getItemId();

                if (id == ViewIds.actionDelete) {

                    if (adapter.getSelectedItems().size() > 0) {
                        // For each selected message, j is called through the database helper and
                        // the message is removed from both collections.
                        for (final Contact messageItem : adapter.getSelectedItems()) {

                            UpgradeManager.database.d(new d_2() {
                                @Override
                                public void a(g_2 db) {
                                    messageItem.j(db);
                                }
                            });

                            messages.remove(messageItem);
                            messagesById.remove(messageItem.itemId);
                        }

                        adapter.clearSelection();

                        Toast.makeText(ActivityMessages.this, ResourceIds.messagesDeleted, Toast.LENGTH_SHORT).show();
                        // If a query is active, it is applied again so the filtered view drops the
                        // deleted rows.
                        if (!searchView.getQuery().toString().isEmpty()) {
                            adapter.getFilter().filter(searchView.getQuery());
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // The action mode is finished whether or not anything was selected. This leads
                    // to onDestroyActionMode, which clears the selection again.
                    mode.finish();
                }

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                adapter.clearSelection();
            }
        });

        emptyView = (TextView) findViewById(ViewIds.emptyText);
        listView.setEmptyView(emptyView);
        PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Registered here and unregistered in onDestroy.
        receiverRegistry.register(this);

        // The first load is forced so it always reaches the server.
        refreshMessages(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.messages, menu);

        // Attach a SearchView as the search item's action view
        final MenuItem item = menu.findItem(ViewIds.actionSearch);
        // The SearchView is created here, so searchView stays null until the options menu has been
        // built.
        MenuItemCompat.setActionView(item, searchView = new SearchView(getSupportActionBar().getThemedContext()));
        searchView.setIconifiedByDefault(false);

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // While searching, the empty view shows the no-results text, and the soft keyboard
                // is toggled so it opens as the field takes focus.
                emptyView.setText(ResourceIds.searchNoResults);
                item.getActionView().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Collapsing restores the no-messages text. Clearing the query fires
                // onQueryTextChange with an empty string, which resets the filter.
                emptyView.setText(ResourceIds.noMessages);
                searchView.setQuery("", false);

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
                adapter.getFilter().filter(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter updates on every keystroke. Returning false leaves SearchView's
                // default handling in place.
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        receiverRegistry.unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow goes through onBackPressed, so it also runs the favourite marking and the
        // broadcast.
        if (id == android.R.id.home) {
            onBackPressed();
        }else if (id == ViewIds.actionDeleteAll) {

            DialogUtils.showButtonsAlert(ActivityMessages.this,
                    "",
                    UpgradeManager.getInstance().getString(ResourceIds.confirmDeleteAll),
                    DialogUtils.DialogButtons.OK_CANCEL,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // On OK, j is called on every loaded message through the database
                            // helper and both collections are emptied. Cancel does nothing.
                            for (final Contact message : messages) {
                                UpgradeManager.database.d(new d_2() {
                                    @Override
                                    public void a(g_2 db) {
                                        message.j(db);
                                    }
                                });
                            }

                            messages.clear();
                            messagesById.clear();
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
        logger.debug("onResume");

    }

}
