/*
 * Binds Favourite items into drag-list rows. createViewHolder inflates the row layout and builds a
 * JobViewHolder. bindViewHolder sets the selection look, the title, the formatted recipient text,
 * the entry count and a single- or multiple-entry icon. The ItemSwipeListener from setListener is
 * attached to the menu button and copied into each holder at bind time, where it receives click,
 * long-click and touch events.
 */
package app.galtebex.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fax.RecipientListFormatter;
import app.fax.UpgradeManager;
import app.fax2.LayoutIds2;
import app.fax2.ResIds;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;
import app.fax3.Favourite;

public class JobBinder implements ItemBinder<Favourite, JobViewHolder> {

    ItemSwipeListener listener = null;

    @Override
    public void bindViewHolder(final FilterableDragAdapter<Favourite, JobViewHolder> adapter, final JobViewHolder holder, final Favourite item, boolean selectionMode) {

        // Unlike the attachment rows, the checkbox is visible in selection mode. Both its checked
        // state and the gray background follow adapter.selected.
        if (selectionMode) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.menuButton.setVisibility(View.GONE);
            if (adapter.selected.contains(item)) {
                holder.rowContainer.setBackgroundColor(Color.LTGRAY);
                holder.checkBox.setChecked(true);
            } else {
                holder.rowContainer.setBackgroundColor(Color.TRANSPARENT);
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.rowContainer.setBackgroundColor(Color.TRANSPARENT);
            // Clears any checked state a recycled row kept from selection mode.
            holder.checkBox.setChecked(false);
        }

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The menu button reports as onSwipeStart; the listener field is read at click
                    // time.
                    listener.onSwipeStart(holder, v);
                }
            }
        });

        holder.listener = listener;

        holder.titleView.setText(item.name);

        String addrDetail = RecipientListFormatter.formatRecipients(item);
        holder.detailView.setText(addrDetail);

        int count = item.getEntries().size();
        int drawable = ResIds.iconSingle;
        // For example, 0 or 1 entries keep iconSingle, while 3 entries pick iconMultiple; the
        // count text uses the entries format either way.
        if (count > 1) {
            drawable = ResIds.iconMultiple;
        }
        holder.countView.setText(UpgradeManager.getInstance().getFormattedString(ResourceIds.entriesFormat, count));
        holder.statusIcon.setImageResource(drawable);

        // JobViewHolder.onItemClicked reads this tag to toggle the item's selection.
        holder.itemView.setTag(item);


    }

    public boolean isSelectable() {
        return false;
    }

    public int getHandleId() {
        return ViewIds.handle;
    }

    public int getLayoutId() {
        return LayoutIds2.layoutRow;
    }


    @Override
    public JobViewHolder createViewHolder(FilterableDragAdapter<Favourite, JobViewHolder> adapter, ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        // Unlike AttachmentBinder, this binder keeps no Context.
        JobViewHolder holder = new JobViewHolder(adapter, view, getHandleId(), isSelectable());
        return holder;
    }

    public void setListener(ItemSwipeListener listener){
        this.listener = listener;
    }
}
