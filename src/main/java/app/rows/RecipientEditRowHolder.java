/*
 * Binds the compose list's editable recipient row, made of name and number texts plus a delete
 * button, without the pick button and warning icon of RecipientRowHolder.
 */
package app.rows;

import android.widget.ImageButton;
import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;

@BindLayout("compose_row_recipient_edit")
public class RecipientEditRowHolder extends RowHolder {
    @BindView("nameView")
    public TextView nameView;

    @BindView("numberView")
    public TextView numberView;

    @BindView("deleteButton")
    public ImageButton deleteButton;
}
