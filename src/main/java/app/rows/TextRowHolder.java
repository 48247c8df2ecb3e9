/*
 * Binds the compose list's plain text row and its single text view.
 */
package app.rows;

import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;

@BindLayout("compose_row_text")
public class TextRowHolder extends RowHolder {
    @BindView("textView")
    public TextView textView;
}
