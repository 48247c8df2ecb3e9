/*
 * Binds the compose list's cover-page row layout and exposes its checkbox as a public field.
 */
package app.rows;

import android.widget.CompoundButton;

import app.binding.BindLayout;
import app.binding.BindView;

@BindLayout("compose_row_cover_page")
public class CoverPageRowHolder extends RowHolder {
    @BindView("checkBox")
    public CompoundButton checkBox;
}
