/*
 * Binds the compose list's document row, with the same text and thumbnail fields as the edit row
 * but a menu button where that row has a delete button.
 */
package app.rows;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;

@BindLayout("compose_row_document")
public class DocumentRowHolder extends RowHolder {
    @BindView("titleView")
    public TextView titleView;

    @BindView("sizeView")
    public TextView sizeView;

    @BindView("countView")
    public TextView countView;

    @BindView("thumbnailView")
    public ImageView thumbnailView;

    @BindView("menuButton")
    public ImageButton menuButton;
}
