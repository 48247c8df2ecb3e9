/*
 * View fields of one compose_country_item row, tied by BindView to ids named like the fields: an
 * icon, three text views and a check box.
 */
package app.databinding;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

@BindLayout("compose_country_item")
public class AttachmentRowViewHolder extends ViewBinding {
    @BindView("iconView")
    public ImageView iconView;

    @BindView("nameView")
    public TextView nameView;

    @BindView("subtitleView")
    public TextView subtitleView;

    @BindView("creditsView")
    public TextView creditsView;

    @BindView("checkBox")
    public CheckBox checkBox;
}
