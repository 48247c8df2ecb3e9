/*
 * Lists GroupMember entries with their name and an internationally formatted fax number. When a
 * CountryCodeLookup is set, members whose number it does not parse as valid are drawn in red.
 */
package app.galtebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;
import java.util.Objects;

import app.binding.ViewBinding;
import app.databinding.RecipientViewHolder;
import app.fax.CountryCodeLookup;
import app.fax.PhoneNumbers;
import app.fax3.GroupMember;

/**
 * data adapter for the listener;
 */
public class ListenerAdapter extends SelectableListAdapter<GroupMember, RecipientViewHolder> {

    CountryCodeLookup listener = null;

    public ListenerAdapter(Context context, List<GroupMember> items) {
        super(context, items);
    }

    @Override
    public RecipientViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return ViewBinding.inflate(RecipientViewHolder.class, inflater, parent);
    }

    /**
     * Setting the lookup also resets any filter and clears the selection. It then redraws, so
     * every row is checked against the new lookup.
     */
    public void setListener(CountryCodeLookup listener) {
        this.listener = listener;
        resetFilter();
        notifyDataSetChanged();
    }

    @Override
    public RecipientViewHolder bindViewHolder(RecipientViewHolder viewHolder,
                                              GroupMember data, Boolean selected) {

        String parsed = PhoneNumbers.formatInternational(data.fax);

        // A null name shows as empty text.
        viewHolder.nameView.setText(Objects.toString(data.name, ""));
        viewHolder.numberView.setText(parsed);

        // The colors are reset to black first, so a recycled row loses any earlier red marking
        // before the validity check runs.
        viewHolder.nameView.setTextColor(Color.BLACK);
        viewHolder.numberView.setTextColor(Color.BLACK);

        // numbers that cannot be parsed are shown in red
        if (listener != null && !listener.parseNumber(data.fax).isValid()) {
            viewHolder.nameView.setTextColor(Color.RED);
            viewHolder.numberView.setTextColor(Color.RED);
        }
        return viewHolder;
    }
}
