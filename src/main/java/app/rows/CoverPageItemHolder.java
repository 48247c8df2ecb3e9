package app.rows;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

/** The job's cover page row: preview, subject, message, sender and a share button. */
@BindLayout("detail_row_cover_page")
public class CoverPageItemHolder extends ViewBinding {
    @BindView("detailCoverPreview")
    public ImageView preview;

    @BindView("detailCoverSubject")
    public EditText subject;

    @BindView("detailCoverMessage")
    public EditText message;

    @BindView("detailCoverFrom")
    public EditText from;

    @BindView("detailCoverShare")
    public Button shareButton;
}
