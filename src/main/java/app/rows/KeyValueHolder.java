package app.rows;

import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

/** A job detail row of a label and its value. */
@BindLayout("detail_row_key_value")
public class KeyValueHolder extends ViewBinding {
    @BindView("detailKey")
    public TextView key;

    @BindView("detailValue")
    public TextView value;
}
