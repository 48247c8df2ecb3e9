/*
 * Shows ParcelableItem entries as recipient rows through SelectableListAdapter. createViewHolder
 * inflates a RecipientViewHolder by view binding. bindViewHolder writes the subtitle and the
 * item's title formatted as an international phone number.
 */
package app.galtebex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import app.binding.ViewBinding;
import app.fax.PhoneNumbers;
import app.holders.RecipientViewHolder;

public class RecipientAdapter extends SelectableListAdapter<ParcelableItem, RecipientViewHolder> {

    public RecipientAdapter(Context context, List<ParcelableItem> values) {
        super(context, values);
    }

    @Override
    public RecipientViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return ViewBinding.inflate(RecipientViewHolder.class, inflater, parent);
    }

    @Override
    public RecipientViewHolder bindViewHolder(RecipientViewHolder holder, ParcelableItem item, Boolean selected) {

        String phone = item.title;
        phone = PhoneNumbers.formatInternational(phone);
        // A null subtitle is shown as empty text, which also clears the old value on a recycled
        // row.
        holder.subtitleView.setText(item.subtitle != null ? item.subtitle : "");
        holder.phoneView.setText(phone);
        return holder;
    }

}
