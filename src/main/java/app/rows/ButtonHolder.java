package app.rows;

import android.widget.Button;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

/** The job detail's centred button row (cancel). */
@BindLayout("detail_row_center_button")
public class ButtonHolder extends ViewBinding {
    @BindView("detailCenterButton")
    public Button button;
}
