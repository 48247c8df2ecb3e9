package app.rows;

import android.widget.ImageView;
import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

/** A recipient row of the job detail: number and name, status icon. */
@BindLayout("detail_row_recipient")
public class RecipientHolder extends ViewBinding {
    @BindView("detailRecipientLabel")
    public TextView label;

    @BindView("detailRecipientIcon")
    public ImageView icon;
}
