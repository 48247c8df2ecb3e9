/*
 * Generic contract a FilterableDragAdapter uses to create rows of type U and fill them from items
 * of type T, given the current selection mode.
 */
package app.galtebex.ui;

import android.view.ViewGroup;

import com.woxthebox.draglistview.DragItemAdapter;

public interface ItemBinder<T extends Matchable2 & Matchable, U extends DragItemAdapter.ViewHolder> {

    U createViewHolder(FilterableDragAdapter<T, U> adapter, ViewGroup parent);

    void bindViewHolder(FilterableDragAdapter<T, U> adapter, U holder, T item, boolean selectionMode);

}
