/*
 * Shows a list of fax jobs (GalteBex) in a RecyclerView and narrows it by a search string. The
 * constructor stores one list as both the full set and the visible set. FaxFilter builds a new
 * visible list from the full set and publishes it, and notifyDataSetChanged then rebinds every
 * row. Each bound row shows recipient names, the creation date, a recipient count and an icon
 * chosen by that count. The details button opens ActivityHistoryDetails with the recipients as
 * parcelable items, and a row tap hands the same kind of items to the fragment's listener.
 */
package com.gartaza.faxlib.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.fax.DateUtil;
import app.fax.UpgradeManager;

import app.fax2.LayoutIds2;
import app.fax2.ResIds;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import app.fax3.GalteBex;
import app.fax3.MessageBase;

import app.galtebex.ui.ParcelableItem;

import com.gartaza.faxlib.GalteBexUtils;

public class FaxListAdapter extends RecyclerView.Adapter<FaxListAdapter.FaxViewHolder> implements Filterable {

    /**
     * The unfiltered source, the very list object given to the constructor; filtering reads it and
     * never changes it.
     */
    private final List<GalteBex> allFaxes;
    /**
     * What getItemCount and onBindViewHolder index into; publishResults replaces it wholesale, so
     * row positions always refer to the filtered list.
     */
    private List<GalteBex> visibleFaxes;
    private final FaxListFragment.OnFaxSelectedListener listener;


    /**
     * One filter instance, returned by getFilter on every call.
     */
    private FaxFilter filter = new FaxFilter();


    private class FaxFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query is lowercased before matching, so "Smith" is passed to matches as "smith".
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            //If there's nothing to filter on, return the original data for your list
            if(filterString.isEmpty())
            {
                // An empty query publishes the full list object itself, so clearing the search
                // shows every fax again.
                results.values = allFaxes;
                results.count = allFaxes.size();
            }
            else
            {
                // Keeps, in their original order, the faxes whose matches returns true; with no
                // match the list is empty and the count is 0, which lets the fragment switch to
                // its empty view.
                List<GalteBex> filteredList = new ArrayList<>();

                for (GalteBex fax: allFaxes)
                {
                    if (fax.matches(filterString))
                    {
                        filteredList.add(fax);
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            Log.d("TAG",String.valueOf(filterResults.count));
            Log.d("TAG",String.valueOf(((List<GalteBex>)filterResults.values).size()));
            // Android's Filter runs publishResults on the UI thread, so the list can be swapped
            // here; the notify then reaches the fragment's onChanged observer.
            visibleFaxes = (List<GalteBex>) filterResults.values;
            notifyDataSetChanged();
        }
    }



    /**
     * Used to start the details activity from the button click.
     */
    Context context;
    public FaxListAdapter(Context context, List<GalteBex> items, FaxListFragment.OnFaxSelectedListener listener) {
        this.allFaxes = items;
        this.visibleFaxes = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final FaxViewHolder holder, int position) {
        GalteBex galteBex = visibleFaxes.get(position);
        holder.fax = galteBex;

        // Counts recipients, not pages: 3 recipients give the plural icon and a count of 3 in the
        // text.
        int pageCount = galteBex.getRecipients().size();

        String name = GalteBexUtils.joinRecipientNames(galteBex.getRecipients());

        // The formatted creation date goes into the view held as numberText.
        String number = DateUtil.formatDateTime(UpgradeManager.getInstance().getContext(), galteBex.createDate);

        holder.nameText.setText(name);
        holder.numberText.setText(number);

        int iconId;
        // More than one recipient uses the multi-page icon; 0 or 1 uses the single-page icon.
        if (pageCount > 1) {
            iconId = ResIds.iconPages;
        } else {
            iconId = ResIds.iconPage;
        }

        String pagesText = UpgradeManager.getInstance().getFormattedString(ResourceIds.recipientCount, pageCount);

        holder.pagesText.setText(pagesText);

        holder.thumbnail.setImageResource(iconId);


        // The view found by the detailsButton id opens the history details screen.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(
                        UpgradeManager.getInstance().getContext(),
                        ActivityHistoryDetails.class
                );

                // Each recipient becomes a ParcelableItem of its message and subject, sent under
                // the "fax_numbers" extra.
                ArrayList<ParcelableItem> faxList = new ArrayList<>();
                // Reads the galteBex captured at bind time. The row click below reads holder.fax,
                // which is set to the same job.
                for (MessageBase fax : galteBex.getRecipients()) {
                    faxList.add(new ParcelableItem(fax.message, fax.subject));
                }

                intent.putParcelableArrayListExtra("fax_numbers", faxList);

                context.startActivity(intent);
            }
        });

        // The adapter keeps the listener it was built with, so clearing the fragment's own field
        // on detach does not clear it; null here only arises if null was passed in.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.


                    ArrayList<ParcelableItem> faxList = new ArrayList<>();
                    for (MessageBase fax : holder.fax.getRecipients()) {
                        faxList.add(new ParcelableItem(fax.message, fax.subject));
                    }

                    listener.onFaxSelected(faxList);
                }
            }
        });
    }

    @Override
    public FaxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(LayoutIds2.faxItemLayout, parent, false);
        return new FaxViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        return visibleFaxes.size();
    }

    /**
     * Caches the row's views, looked up once per inflated layout; fax is reassigned on each bind.
     */
    class FaxViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        ImageView thumbnail;
        TextView nameText;
        TextView numberText;
        TextView pagesText;
        ImageButton deleteButton;
        public GalteBex fax;

        public FaxViewHolder(View parent) {
            super(parent);
            this.itemView = parent;

            thumbnail = parent.findViewById(ViewIds.icon);
            nameText = parent.findViewById(ViewIds.name);
            numberText = parent.findViewById(ViewIds.date);
            pagesText = parent.findViewById(ViewIds.count);
            deleteButton = parent.findViewById(ViewIds.detailsButton);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
