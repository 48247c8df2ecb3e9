/*
 * A base ListView adapter that keeps a full item list, a visible list set by filtering, and a
 * selection map keyed by item. Subclasses implement ViewHolderBinder. getView creates a holder
 * through createViewHolder only when no recycled view is offered, stores it as the view's tag, and
 * calls bindViewHolder with the item's selected flag on every pass. Positions refer to
 * visibleItems. The selection survives filtering and is dropped by clearSelection, deselectAt and
 * resetFilter.
 */
package app.galtebex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import app.binding.ViewBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * item adapter.
 */
public abstract class SelectableListAdapter<T extends Matchable2, V extends ViewBinding>
        extends BaseAdapter
        implements Filterable, ViewHolderBinder<V, T> {

    /**
     * Logger obtained through LoggerFactory.getLogger for this class.
     */
    final static Logger LOG = LoggerFactory.getLogger(SelectableListAdapter.class);

    /**
     * Set to true once a filter result is published.
     */
    boolean filtered;

    /**
     * Maps each item to its selected flag. Membership relies on the items' equals and hashCode.
     */
    HashMap<T, Boolean> selected;

    private SelectableListAdapter<T, V>.SelectFilter filter = new SelectFilter();

    List<T> items;

    List<T> visibleItems;

    Context context;

    LayoutInflater inflater;

    public SelectableListAdapter(Context conetxt, List<T> items) {
        this.items = items;
        this.context = conetxt;
        this.visibleItems = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selected = new HashMap<T, Boolean>();
    }

    public void select(T item) {
        // Items hidden by the current filter are ignored, so calling this for one of them leaves
        // the selection unchanged.
        if (visibleItems.contains(item)) {
            selected.put(item, true);
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Only entries whose flag is true are returned. They come in HashMap iteration order rather
     * than list order, and they may include items the current filter hides.
     */
    public List<T> getSelectedItems() {
        List<T> list = new ArrayList<T>();
        Iterator it = selected.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if ((boolean) pair.getValue()) {
                list.add((T) pair.getKey());
            }
        }
        return list;
    }

    public boolean isSelected(int position) {
        // Example: items [A, B, C] filtered to [B]. Position 0 is B, so selectAt(0) marks B and
        // isSelected(0) returns true.
        T item = visibleItems.get(position);
        if (selected.containsKey(item)) {
            return selected.get(item);
        }
        return false;
    }

    public void selectAt(int position) {
        T item = visibleItems.get(position);
        selected.put(item, true);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Retrieves the item entity.
     */
    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        V viewHolder;

        if (convertView == null) {
            viewHolder = createViewHolder(inflater, parent);
            view = viewHolder.getView();
            view.setTag(viewHolder);
        }
        else {
            view = convertView;
            viewHolder = (V) convertView.getTag();
        }

        T data = visibleItems.get(position);
        Boolean selected = isSelected(position);

        // A null entry is logged, and the row is returned with whatever its holder showed before.
        if (data != null) {
            bindViewHolder(viewHolder, data, selected);
        }
        else {
            LOG.error(String.format("cannot get data at: %d", position));
        }
        return view;
    }


    public void deselectAt(int position) {
        T item = visibleItems.get(position);
        selected.remove(item);
        notifyDataSetChanged();
    }

    public void resetFilter() {
        // Restores the full list and also empties the selection.
        visibleItems = items;
        selected.clear();
        notifyDataSetChanged();
    }

    private class SelectFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is passed on unchanged, so case handling is left to each item's
            // matches. An empty constraint yields the full list itself.
            String filterMatch = constraint.toString();
            FilterResults results = new FilterResults();

            if (filterMatch.isEmpty()) {
                results.values = items;
                results.count = items.size();
            }
            else {
                List<T> filterMatches = new ArrayList<>();
                for (T item : items) {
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
            filtered = true;
            visibleItems = (List<T>) results.values;
            notifyDataSetChanged();
        }
    }
}
