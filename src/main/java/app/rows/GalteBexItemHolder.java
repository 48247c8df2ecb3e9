/*
 * Binds the five views of a detail-screen document row by id; it extends ViewBinding directly
 * rather than RowHolder, so it has no getRoot accessor.
 */
package app.rows;

import android.widget.ImageView;
import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

/** An attached document row of the job detail. */
@BindLayout("detail_row_document")
public class GalteBexItemHolder extends ViewBinding {
    @BindView("detailDocThumbnail")
    public ImageView thumbnail;

    @BindView("detailDocTitle")
    public TextView title;

    @BindView("detailDocCount")
    public TextView countText;

    @BindView("detailDocSize")
    public TextView sizeView;

    @BindView("detailDocBadge")
    public TextView badge;
}
