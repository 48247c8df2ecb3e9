/*
 * Binds RecipientBase items into rows of a FilterableDragAdapter. createViewHolder inflates the
 * row layout, builds an AttachmentViewHolder and remembers the parent's Context. bindViewHolder
 * then fills in the title, page count and thumbnail, and switches the row between its selection
 * look and its normal look. Until createViewHolder has run, the stored Context is null and
 * bindViewHolder shows the placeholder image. The listener given to setListener is read by the
 * menu button at click time but copied into each holder at bind time, so holders bound earlier
 * keep the old one until they are rebound.
 */
package app.galtebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import app.fax.AttachmentUtils;
import app.fax.UpgradeManager;
import app.fax2.DrawableIds;
import app.fax2.LayoutIds2;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;
import app.fax3.RecipientBase;

public class AttachmentBinder implements ItemBinder<RecipientBase, AttachmentViewHolder> {

    ItemClickListener listener = null;
    private Context context = null;

    @Override
    public void bindViewHolder(final FilterableDragAdapter<RecipientBase, AttachmentViewHolder> adapter, final AttachmentViewHolder holder, final RecipientBase item, boolean selectionMode) {

        // In selection mode the checkbox stays hidden but still receives its checked state. Items
        // in adapter.selected also get a light gray row background.
        if (selectionMode) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.GONE);
            boolean isSelected = adapter.selected.contains(item);
            holder.checkBox.setChecked(isSelected);
            holder.rowContainer.setBackgroundColor(isSelected ? Color.LTGRAY : Color.TRANSPARENT);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.rowContainer.setBackgroundColor(Color.TRANSPARENT);
            // Holders are recycled, so the checkbox is reset here; otherwise a row checked during
            // selection mode would carry that state into normal mode.
            holder.checkBox.setChecked(false);
        }

        // The listener field is read when the button is clicked, not when the row is bound, so a
        // later setListener also reaches this button.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, v);
                }
            }
        });

        // Copied on every bind so the holder's click, long-click and touch callbacks reach the
        // current listener.
        holder.listener = listener;

        holder.titleView.setMaxLines(2);
        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        holder.titleView.setText(item.name);

        // A size of zero or less hides the count with INVISIBLE, which keeps its space so the row
        // layout does not shift.
        if (item.size > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(UpgradeManager.getInstance().getFormattedString(ResourceIds.pagesFormat, item.size));
        } else {
            holder.countView.setVisibility(View.INVISIBLE);
        }
        holder.badgeView.setVisibility(View.GONE);

        // AttachmentViewHolder.onItemClicked reads this tag to find the item to toggle in the
        // selection.
        holder.itemView.setTag(item);

        if (context != null) {
            File f = AttachmentUtils.getThumbnailFile(context, item);
            if (f.exists()) {
                // Setting a null drawable first resets the ImageView's remembered URI, so the same
                // thumbnail file is loaded again instead of being skipped as unchanged.
                holder.thumbnailView.setImageDrawable(null);
                holder.thumbnailView.setImageURI(Uri.fromFile(f));
            } else {
                holder.thumbnailView.setImageResource(DrawableIds.placeholderImage);
            }
        }else{
            holder.thumbnailView.setImageResource(DrawableIds.placeholderImage);
        }
    }

    /**
     * Passed as the holder's groupItem flag in createViewHolder.
     */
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
    public AttachmentViewHolder createViewHolder(FilterableDragAdapter<RecipientBase, AttachmentViewHolder> adapter, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        AttachmentViewHolder holder = new AttachmentViewHolder(adapter, view, getHandleId(), isSelectable());
        // Kept for the thumbnail file lookup in later bindViewHolder calls.
        this.context = parent.getContext();
        return holder;
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

}
