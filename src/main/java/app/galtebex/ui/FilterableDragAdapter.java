/*
 * A drag-and-drop RecyclerView adapter that adds text filtering and a selection set on top of
 * DragItemAdapter. allItems holds the full dataset, while the list passed to setItemList holds
 * whatever the filter last published; after setItems both are the same list. An ItemBinder creates
 * and fills the rows, and it also receives whether selection mode is on. Because filtering swaps
 * the dragged list, removals must update both lists.
 */
package app.galtebex.ui;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * This adapter support the search on the item list;
 * This adapter also support the multiple selection;
 */
public class FilterableDragAdapter<T extends Matchable2 & Matchable, U extends DragItemAdapter.ViewHolder> extends DragItemAdapter<T, U> implements Filterable {

    List<T> visibleItems;
    List<T> allItems;

    private FilterableDragAdapter<T, U>.ItemFilter filter = new ItemFilter();

    /**
     * Holds the items chosen while selection mode is on. It is cleared whenever the mode flips or
     * the dataset is replaced.
     */
    HashSet<T> selected = new HashSet<T>();
    boolean selectionEnabled = false;

    ItemBinder<T, U> binder;

    public FilterableDragAdapter(ArrayList<T> items, ItemBinder<T, U> binder) {
        super();

        // Stable ids come from each item's getItemId, read through getUniqueItemId.
        this.setHasStableIds(true);
        this.binder = binder;
        this.setItems(items);
    }

    public HashSet<T> getSelected() {
        return selected;
    }

    @Override
    public U onCreateViewHolder(ViewGroup parent, int viewType) {
        return binder.createViewHolder(this, parent);
    }

    public void removeSelected() {
        List<T> items = getItemList();
        // Removed items are dropped from the full dataset too, and the selection is cleared.
        for (T item : selected) {
            items.remove(item);
            // With no filter active, the drag list and allItems are the same object, so one
            // removal is enough; after filtering they differ and both need it. Example: allItems
            // is [A, B, C] and the filter leaves [B]. Removing B drops it from both lists, so
            // clearing the filter does not bring it back.
            if (allItems != items) {
                allItems.remove(item);
            }
        }
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * enable the selection mode;
     */
    public void setSelectionEnabled(boolean enabled) {
        // Only a real change resets anything. Calling this with the current value keeps the
        // selection and skips the redraw.
        if (this.selectionEnabled != enabled) {
            this.selectionEnabled = enabled;
            this.selected.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * update the current dataset;
     */
    public void setItems(ArrayList<T> items) {
        this.allItems = items;
        this.visibleItems = items;
        setItemList(items);
        selected.clear();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).getItemId();
    }

    @Override
    public void onBindViewHolder(U holder, int position) {
        super.onBindViewHolder(holder, position);
        T item = mItemList.get(position);
        // The binder receives the selection-mode flag, not whether this particular item is
        // selected.
        binder.bindViewHolder(this, holder, item, selectionEnabled);
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is lowercased before matching. An empty constraint returns allItems
            // itself rather than a copy.
            String filterMatch = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (filterMatch.isEmpty()) {
                results.values = allItems;
                results.count = allItems.size();
            }
            else {
                List<T> filterMatches = new ArrayList<>();
                for (T item : allItems) {
                    if (item.matches(filterMatch)) {
                        filterMatches.add(item);
                    }
                }

                results.values = filterMatches;
                results.count = filterMatches.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Log.d("TAG", String.format("constraint: %s, result count: %d", constraint.toString(), results.count));
            visibleItems = (List<T>) results.values;
            setItemList(visibleItems);
            notifyDataSetChanged();
        }
    }
}
