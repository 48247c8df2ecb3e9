/*
 * Views of a compose_row_cover_page_detail row, tied by BindView: a preview image, from, subject
 * and message fields of type SingleTextWatcherEditText, and a view button. Unlike
 * CoverPageItemHolder it extends RowHolder, not ViewBinding.
 */
package app.rows;

import android.widget.Button;
import android.widget.ImageView;
import com.gartaza.faxlib.controls.SingleTextWatcherEditText;

import app.binding.BindLayout;
import app.binding.BindView;

@BindLayout("compose_row_cover_page_detail")
public class CoverPageDetailRowHolder extends RowHolder {
    @BindView("previewView")
    public ImageView previewView;

    @BindView("fromView")
    public SingleTextWatcherEditText fromView;

    @BindView("subjectView")
    public SingleTextWatcherEditText subjectView;

    @BindView("messageView")
    public SingleTextWatcherEditText messageView;

    @BindView("viewButton")
    public Button viewButton;
}
