/*
 * Row holder for Favourite lists in a FilterableDragAdapter, built like the attachment holder but
 * reporting to an ItemSwipeListener. Views are looked up once in the constructor. A click toggles
 * the tagged item in the adapter's selected set when selection is enabled, reports onSwipeReleased
 * and redraws the adapter. A long click maps to onSwipeEnd and a touch to onSwipeTouch; without a
 * listener, each falls back to the base class.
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
import app.fax3.Favourite;

public class JobViewHolder extends DragItemAdapter.ViewHolder {

    FilterableDragAdapter<Favourite, JobViewHolder> adapter;
    ItemSwipeListener listener;
    TextView titleView;
    TextView detailView;
    TextView countView;
    ImageView statusIcon;
    CheckBox checkBox;
    ImageButton menuButton;
    ImageView selectIcon;
    LinearLayout rowContainer;

    public JobViewHolder(FilterableDragAdapter<Favourite, JobViewHolder> adapter, View itemView, int adapterPosition, boolean groupItem) {
        super(itemView, adapterPosition, groupItem);
        titleView = itemView.findViewById(ViewIds.title);
        detailView = itemView.findViewById(ViewIds.subtitle);
        // Here the info id holds the count and the subtitle id holds the details, whereas the
        // attachment holder puts its count on the subtitle id.
        countView = itemView.findViewById(ViewIds.info);
        statusIcon = itemView.findViewById(ViewIds.icon);
        checkBox = itemView.findViewById(ViewIds.checkbox);
        menuButton= itemView.findViewById(ViewIds.menuButton);
        selectIcon = itemView.findViewById(ViewIds.handle);
        rowContainer = itemView.findViewById(ViewIds.container);
        this.adapter = adapter;
    }

    @Override
    public void onItemClicked(View view) {

        if (adapter.selectionEnabled) {
            System.out.print("onItemClicked");
            // Adding or removing depending on contains makes repeated clicks alternate between
            // selected and not selected.
            Favourite item = (Favourite) view.getTag();
            if (!adapter.selected.contains(item)) {
                adapter.selected.add(item);
            } else {
                adapter.selected.remove(item);
            }
        }

        if (listener != null) {
            listener.onSwipeReleased(this, view);
        }
        // Redrawing every row applies the selection background and checkbox state that JobBinder
        // sets.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClicked(View view) {
        if (listener != null) {
            return listener.onSwipeEnd(this, view);
        }

        return super.onItemLongClicked(view);
    }

    @Override
    public boolean onItemTouch(View view, MotionEvent motionEvent) {
        if (listener !=null) {
            return listener.onSwipeTouch(this, view, motionEvent);
        }
        return super.onItemTouch(view, motionEvent);
    }

}
