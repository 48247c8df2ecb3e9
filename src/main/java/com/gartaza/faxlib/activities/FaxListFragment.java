/*
 * Hosts the fax list with a search action in the options menu. onAttach requires the host to
 * implement OnFaxSelectedListener; onCreate, which runs after it, loads drafts and builds the
 * adapter with that listener, registering an observer so each full data change re-runs
 * updateEmptyView. onCreateView inflates a ViewSwitcher holding the list and an empty-state text
 * and sets the starting state. Text typed into the menu's SearchView feeds the adapter's filter,
 * and expanding or collapsing the search changes the empty-state message and shows or hides the
 * keyboard.
 */
package com.gartaza.faxlib.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fax2.LayoutIds2;
import app.fax2.MenuIds;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import app.fax3.GalteBex;
import app.galtebex.ui.ParcelableItem;

import com.gartaza.faxlib.GalteBexUtils;

import java.util.ArrayList;
import java.util.List;


public class FaxListFragment extends Fragment {


    private OnFaxSelectedListener listener;
    /**
     * 1 gives a single-column linear list; any larger value gives a grid with that many columns.
     */
    private int columnCount = 1;

    FaxListAdapter adapter;
    SearchView searchView;

    public FaxListFragment() {
    }

    /**
     * The column count travels in the arguments Bundle, which the fragment framework restores when
     * it recreates the fragment.
     */
    @SuppressWarnings("unused")
    public static FaxListFragment newInstance(int columnCount) {
        FaxListFragment fragment = new FaxListFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return true;
    }

    /**
     * ViewSwitcher shows one child and getNextView is the hidden one; each branch flips only when
     * the hidden child is the one that should show, so repeated calls leave the state unchanged.
     * It relies on viewSwitcher having been set in onCreateView.
     */
    void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            if (ViewIds.emptyText == viewSwitcher.getNextView().getId()) {
                viewSwitcher.showNext();
            }
        } else {
            if (ViewIds.list == viewSwitcher.getNextView().getId()) {
                viewSwitcher.showNext();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback fails at attach time rather than on the
        // first row tap.
        if (context instanceof OnFaxSelectedListener) {
            listener = (OnFaxSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
        setHasOptionsMenu(true);
        // The adapter is built here rather than in onCreateView, after onAttach has set listener,
        // so it receives the host as its listener.
        List<GalteBex> faxes = GalteBexUtils.loadDrafts();
        adapter = new FaxListAdapter(getActivity(), faxes, listener);
        // Only onChanged is overridden; it is what notifyDataSetChanged from publishResults
        // triggers.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                updateEmptyView();
            }
        });
    }

    ViewSwitcher viewSwitcher;
    TextView statusText;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.searchMenu, menu);


        MenuItem searchItem = menu.findItem(ViewIds.actionSearch);
        // Without the search item no query or expand listeners are attached, and the list stays
        // unfiltered.
        if (searchItem == null) {
            Log.d("aaa", "cannot find action search");
            return;
        }

        searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(false);


        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // While searching, the empty view explains that nothing matched instead of saying
                // the list is empty.
                statusText.setText(ResourceIds.emptySearchText);

                View view = item.getActionView();
                view.requestFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so it appears when the search field expands.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                statusText.setText(ResourceIds.emptyListText);
                // Clearing the query fires onQueryTextChange with "", which resets the filter to
                // the full list.
                searchView.setQuery("", false);

                // clear focus so keyboard will not pop up.
                View view = getActivity().getCurrentFocus();
                if(view!=null) {
                    InputMethodManager imm =
                            (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView takes no default
                // action.
                adapter.getFilter().filter(query);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds2.fragmentFaxList, container, false);
        View recyclerView = view.findViewById(ViewIds.list);

        viewSwitcher = view.findViewById(ViewIds.viewSwitcher);
        statusText = view.findViewById(ViewIds.emptyText);

        // Set the adapter
        if (recyclerView instanceof RecyclerView) {
            Context context = recyclerView.getContext();
            RecyclerView rv = (RecyclerView) recyclerView;
            // For example a column count of 2 gives a two-column grid.
            if (columnCount <= 1) {
                rv.setLayoutManager(new LinearLayoutManager(context));
            } else {
                rv.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            rv.setAdapter(adapter);
            // 1 is DividerItemDecoration.VERTICAL, a line between rows.
            rv.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getContext(), 1));
        }

        // Sets the starting state from the current count, since the observer fires only on later
        // changes.
        updateEmptyView();

        return view;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Only the fragment's reference is cleared; the adapter keeps its own.
        listener = null;
    }

    /**
     * Receives the recipient items of the tapped row.
     */
    public interface OnFaxSelectedListener {
        void onFaxSelected(ArrayList<ParcelableItem> fax);
    }
}
