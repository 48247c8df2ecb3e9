/*
 * Phone and subtitle text views of a compose_recipient_item row; distinct from
 * app.databinding.RecipientViewHolder, which uses compose_number_item.
 */
package app.holders;

import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

@BindLayout("compose_recipient_item")
public class RecipientViewHolder extends ViewBinding {
    @BindView("phoneView")
    public TextView phoneView;

    @BindView("subtitleView")
    public TextView subtitleView;
}
