/*
 * Binds the compose list's recipient row: name and number texts, a warning image and a pick
 * button, each found by the id its annotation names.
 */
package app.rows;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;

@BindLayout("compose_row_recipient")
public class RecipientRowHolder extends RowHolder {
    @BindView("nameView")
    public TextView nameView;

    @BindView("numberView")
    public TextView numberView;

    @BindView("warningView")
    public ImageView warningView;

    @BindView("pickButton")
    public ImageButton pickButton;
}
