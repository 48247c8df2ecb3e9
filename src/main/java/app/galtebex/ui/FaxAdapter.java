/*
 * Lists Country entries. Each row shows an optional icon, the name, the prefix, optional credits,
 * and a check box that mirrors the row's selection state from SelectableListAdapter.
 */
package app.galtebex.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.gartaza.faxlib.Api.Country;

import java.util.List;

import app.binding.ViewBinding;
import app.databinding.AttachmentRowViewHolder;
import app.fax.DecimalUtil;

public class FaxAdapter extends SelectableListAdapter<Country, AttachmentRowViewHolder> {

    public FaxAdapter(Context context, List<Country> items) {
        super(context, items);
    }

    @Override
    public AttachmentRowViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return ViewBinding.inflate(AttachmentRowViewHolder.class, inflater, parent);
    }

    @Override
    public AttachmentRowViewHolder bindViewHolder(AttachmentRowViewHolder viewHolder,
                                                  Country data, Boolean selected) {

        int iconId = data.icon;
        // An icon id of 0 means no icon. A nonzero id is resolved through ContextCompat and
        // applied only when a drawable comes back.
        if (iconId != 0) {
            Drawable icon = ContextCompat.getDrawable(context, iconId);
            if (icon != null) {
                viewHolder.iconView.setImageDrawable(icon);
            }
        }
        viewHolder.nameView.setText(data.name);
        viewHolder.subtitleView.setText(data.prefix);

        // Credits are optional. When they are null the view is hidden with INVISIBLE, which keeps
        // its space so the rows line up; otherwise the view shows the value formatted by
        // DecimalUtil.
        if (data.credits != null) {
            viewHolder.creditsView.setVisibility(View.VISIBLE);
            viewHolder.creditsView.setText(DecimalUtil.formatDecimal(data.credits));
        }
        else {
            viewHolder.creditsView.setVisibility(View.INVISIBLE);
        }

        // The check box is checked and shown only for selected rows. Unselected rows hide it but
        // keep its layout slot.
        if (selected) {
            viewHolder.checkBox.setChecked(true);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.checkBox.setChecked(false);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        return viewHolder;
    }
}
