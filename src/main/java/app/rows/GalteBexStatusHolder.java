package app.rows;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

/** A recipient's status row of the job detail: status, detail text, error row and retry button. */
@BindLayout("detail_row_status")
public class GalteBexStatusHolder extends ViewBinding {
    @BindView("detailStatusLabel")
    public TextView statusLabel;

    @BindView("detailStatusDetail")
    public TextView detail;

    @BindView("detailStatusErrorRow")
    public View errorRow;

    @BindView("detailStatusIcon")
    public ImageView iconView;

    @BindView("detailStatusRetry")
    public Button retryButton;
}
