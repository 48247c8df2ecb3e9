/*
 * A ListView adapter over ProductBinder items, each of which fills its own ProductViewHolder row.
 * The adapter only supplies shared inputs: a number format set through setFormat, and a name-keyed
 * Recipient map that setLookup builds with FaxItemMapper.indexByName. Both start as null, so items
 * bound before they are set receive null.
 */
package app.galtebex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.ViewBinding;
import app.holders.ProductViewHolder;
import billing.Recipient;
import app.fax2.FaxItemMapper;
import app.catalog.ProductBinder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormattedAdapter<T extends ProductBinder> extends BaseAdapter {

    final static Logger LOG = LoggerFactory.getLogger(FormattedAdapter.class);

    DecimalFormat format;
    private Context context;
    private ArrayList<T> items;
    LayoutInflater inflater;
    HashMap<String, Recipient> lookup;

    public FormattedAdapter(Context context, ArrayList<T> list) {
        format = null;
        this.context = context;
        items = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DecimalFormat getFormat() {
        return format;
    }

    public void setLookup(List<Recipient> list) {
        lookup = FaxItemMapper.indexByName(list);
    }

    public void setFormat(DecimalFormat format) {
        // A null format is stored without a refresh. A non-null format triggers
        // notifyDataSetChanged, so the visible rows rebind with it.
        this.format = format;
        if (format != null) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids change whenever the list order changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder;
        View view;

        // A new row stores its holder as the view's tag, and a recycled row reads it back, so each
        // view is inflated and looked up only once.
        if (convertView == null) {
            viewHolder = ViewBinding.inflate(ProductViewHolder.class, inflater, parent);
            view = viewHolder.getView();
            view.setTag(viewHolder);
        }
        else {
            view = convertView;
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        T data = items.get(position);
        data.bind(viewHolder, lookup, format);
        return view;
    }
}
