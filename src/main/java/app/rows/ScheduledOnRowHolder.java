/*
 * Binds the compose list's scheduled-on row, a title beside a value text view.
 */
package app.rows;

import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;

@BindLayout("compose_row_scheduled_on")
public class ScheduledOnRowHolder extends RowHolder {
    @BindView("titleView")
    public TextView titleView;

    @BindView("valueView")
    public TextView valueView;
}
