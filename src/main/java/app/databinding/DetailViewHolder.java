/*
 * Three text views of one compose_detail_item row, each tied by BindView to the view id of the
 * same name.
 */
package app.databinding;

import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

@BindLayout("compose_detail_item")
public class DetailViewHolder extends ViewBinding {
    @BindView("nameView")
    public TextView nameView;

    @BindView("numberView")
    public TextView numberView;

    @BindView("dateView")
    public TextView dateView;
}
