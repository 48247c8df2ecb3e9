/*
 * Callbacks for a click, a double click, a touch and a long press on an AttachmentViewHolder row.
 * The touch and long-press methods return a boolean to the caller.
 */
package app.galtebex.ui;

import android.view.MotionEvent;
import android.view.View;

public interface ItemClickListener {

    public void onItemClick(AttachmentViewHolder page, View view);

    public void onItemDoubleClick(AttachmentViewHolder page, View view);

    public boolean onItemTouch(AttachmentViewHolder page, View view, MotionEvent event);

    public boolean onItemLongClick(AttachmentViewHolder page, View view);
}
