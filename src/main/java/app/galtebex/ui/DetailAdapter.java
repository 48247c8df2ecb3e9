/*
 * Binds each Contact to a DetailViewHolder row for the SelectableListAdapter base: the name as
 * plain text, the fax parsed as HTML, and the creation date as relative text from DateUtil, with
 * the favourite flag choosing the styling.
 */
package app.galtebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import app.binding.ViewBinding;
import app.databinding.DetailViewHolder;
import app.fax.DateUtil;
import app.fax3.Contact;

public class DetailAdapter extends SelectableListAdapter<Contact, DetailViewHolder> {

    public DetailAdapter(Context context, List<Contact> items) {
        super(context, items);
    }

    @Override
    public DetailViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return ViewBinding.inflate(DetailViewHolder.class, inflater, parent);
    }

    @Override
    public DetailViewHolder bindViewHolder(DetailViewHolder viewHolder, Contact data, Boolean selected) {
        viewHolder.nameView.setText(data.name);
        viewHolder.numberView.setText(Html.fromHtml(data.fax));

        // The relative date is built with the adapter's context, which comes from
        // SelectableListAdapter.
        String parsed = DateUtil.formatRelativeDate(context, data.createDate);

        viewHolder.dateView.setText(parsed);

        //change the view to direct support bold
        if (!data.favourite) {
            // Both branches set the typeface and the colour, so a recycled row never keeps the
            // style of the contact it showed before. Non-favourites get a bold name and a blue
            // date.
            viewHolder.nameView.setTypeface(null, Typeface.BOLD);
            viewHolder.dateView.setTextColor(Color.BLUE);
        }
        else {
            viewHolder.nameView.setTypeface(null, Typeface.NORMAL);
            viewHolder.dateView.setTextColor(Color.BLACK);
        }
        return viewHolder;
    }
}
