package app.holders;

import android.widget.ImageView;
import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

@BindLayout("compose_job_item")
public class GalteBexItemHolder extends ViewBinding {
    /**
     * The list position this row was last bound for; the status lookup checks it before drawing.
     */
    public int position;
    @BindView("thumbnailView")
    public ImageView thumbnailView;

    @BindView("recipientsView")
    public TextView recipientsView;

    @BindView("dateView")
    public TextView dateView;

    @BindView("countView")
    public TextView countView;

    @BindView("statusView")
    public TextView statusView;

    @BindView("statusIcon")
    public ImageView statusIcon;
}
