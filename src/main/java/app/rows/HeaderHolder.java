package app.rows;

import android.widget.ImageView;
import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

/** A job detail section header: title, count and status icon. */
@BindLayout("detail_row_header")
public class HeaderHolder extends ViewBinding {
    @BindView("detailHeaderTitle")
    public TextView title;

    @BindView("detailHeaderCount")
    public TextView count;

    @BindView("detailHeaderIcon")
    public ImageView icon;
}
