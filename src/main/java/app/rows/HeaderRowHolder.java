/*
 * Binds the compose list's section header row, which holds a title, a count and a text view used
 * as its action.
 */
package app.rows;

import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;

@BindLayout("compose_row_header")
public class HeaderRowHolder extends RowHolder {
    @BindView("titleView")
    public TextView titleView;

    @BindView("countView")
    public TextView countView;

    @BindView("actionView")
    public TextView actionView;
}
