package app.rows;

import android.widget.Button;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

/** A full-width action button row of the job detail. */
@BindLayout("detail_row_button")
public class SimpleButtonHolder extends ViewBinding {
    @BindView("detailButton")
    public Button button;
}
