/*
 * Title, description and price views of a compose_product_item row, tied by BindView;
 * ProductBinder.bind draws a product into it.
 */
package app.holders;

import android.widget.TextView;

import app.binding.BindLayout;
import app.binding.BindView;
import app.binding.ViewBinding;

@BindLayout("compose_product_item")
public class ProductViewHolder extends ViewBinding {
    @BindView("titleView")
    public TextView titleView;

    @BindView("descriptionView")
    public TextView descriptionView;

    @BindView("priceView")
    public TextView priceView;
}
