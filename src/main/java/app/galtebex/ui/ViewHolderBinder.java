/*
 * Pairs row creation with row filling for one view-holder type. SelectableListAdapter calls
 * createViewHolder for new rows and bindViewHolder each time a row is displayed.
 */
package app.galtebex.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.ViewBinding;

public interface ViewHolderBinder<V extends ViewBinding, D> {

    public V bindViewHolder(V viewHolder, D data, Boolean selected);

    public V createViewHolder(LayoutInflater inflater, ViewGroup parent);
}
