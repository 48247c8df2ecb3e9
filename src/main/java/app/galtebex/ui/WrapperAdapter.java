/*
 * A RecyclerView adapter that forwards its work to a FastAdapter set through setDelegate. Item
 * count, ids, view types, holder creation, binding, recycling and attach/detach events all go
 * straight to the delegate, so setDelegate must be called before a RecyclerView uses this adapter.
 * Data observers are registered both on this adapter and on the delegate.
 */
package app.galtebex.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;

import java.util.List;

public class WrapperAdapter<Item extends IItem> extends RecyclerView.Adapter {

    private FastAdapter<Item> delegate;

    public WrapperAdapter() {
    }

    /**
     * Returns this so the call can be chained after the constructor. The raw FastAdapter parameter
     * is stored without any check of its item type.
     */
    public WrapperAdapter<Item> setDelegate(final FastAdapter delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        delegate.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        delegate.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return delegate.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        delegate.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        delegate.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        delegate.onViewRecycled(holder);
    }

    /**
     * Observers are kept by the base class as well as by the delegate. An observer registered
     * while no delegate is set is held only here and is not passed on to a delegate set later.
     */
    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        if (this.delegate != null) {
            this.delegate.registerAdapterDataObserver(observer);
        }

    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Only the delegate's flag is set; the base class's own stable-id flag is left as it is.
        delegate.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (this.delegate != null) {
            this.delegate.unregisterAdapterDataObserver(observer);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        delegate.onBindViewHolder(holder, position, payloads);
    }
}
