/*
 * Row holder for attachment lists in a FilterableDragAdapter; the constructor looks up the row's
 * child views once. The drag library's click, long-click and touch callbacks are routed here. A
 * click toggles the item stored in the row tag within the adapter's selected set when selection is
 * enabled, then forwards to the listener copied in by the binder and redraws the whole adapter so
 * every row's selection look updates. Long-click and touch go to the listener when there is one,
 * and otherwise to the library's default handling.
 */
package app.galtebex.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import app.fax2.ViewIds;
import app.fax3.RecipientBase;

public class AttachmentViewHolder extends DragItemAdapter.ViewHolder {

    FilterableDragAdapter<RecipientBase, AttachmentViewHolder> adapter;
    ItemClickListener listener;
    TextView titleView;
    TextView countView;
    TextView badgeView;
    ImageView thumbnailView;
    CheckBox checkBox;
    ImageButton menuButton;
    ImageView selectIcon;
    LinearLayout rowContainer;

    /**
     * Receives the binder's handle view id and its isSelectable() value; both are passed straight
     * to the library base class.
     */
    public AttachmentViewHolder(FilterableDragAdapter<RecipientBase, AttachmentViewHolder> adapter,
                                View itemView, int adapterPosition, boolean groupItem) {
        super(itemView, adapterPosition, groupItem);
        titleView = itemView.findViewById(ViewIds.title);
        countView = itemView.findViewById(ViewIds.subtitle);
        badgeView = itemView.findViewById(ViewIds.info);
        thumbnailView = itemView.findViewById(ViewIds.icon);
        checkBox = itemView.findViewById(ViewIds.checkbox);
        menuButton = itemView.findViewById(ViewIds.menuButton);
        // The same view id serves as both the drag handle and the selection icon.
        selectIcon = itemView.findViewById(ViewIds.handle);
        rowContainer = itemView.findViewById(ViewIds.container);
        this.adapter = adapter;
    }

    @Override
    public void onItemClicked(View view) {

        if (adapter.selectionEnabled) {
            System.out.print("onItemClicked");
            // The tag is set by AttachmentBinder.bindViewHolder. Adding or removing depending on
            // contains makes each click a toggle, so two clicks leave the selection as it was.
            RecipientBase item = (RecipientBase) view.getTag();
            if (!adapter.selected.contains(item)) {
                adapter.selected.add(item);
            } else {
                adapter.selected.remove(item);
            }
        }

        if (listener != null) {
            // Reported as onItemDoubleClick whether or not selection is enabled.
            listener.onItemDoubleClick(this, view);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClicked(View view) {
        if (listener != null) {
            // The listener's return value decides whether the long click is consumed.
            return listener.onItemLongClick(this, view);
        }

        return super.onItemLongClicked(view);
    }

    @Override
    public boolean onItemTouch(View view, MotionEvent motionEvent) {
        if (listener !=null) {
            return listener.onItemTouch(this, view, motionEvent);
        }
        return super.onItemTouch(view, motionEvent);
    }

}
