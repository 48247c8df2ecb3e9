/*
 * Extends ArrayAdapter over the platform select_dialog_item layout and puts an icon to the left of
 * each label, pairing icons with labels by position.
 */
package app.galtebex.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * icon list support;
 */
public class IconArrayAdapter extends ArrayAdapter<String> {

    private List<Integer> icons;

    public IconArrayAdapter(Context ctx, String[] items, Integer[] icons) {
        // The icons array must be at least as long as items, because getView calls
        // icons.get(position) for every row.
        super(ctx, android.R.layout.select_dialog_item, items);
        //use setCompoundDrawables
        this.icons = Arrays.asList(icons);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //using default layout
        View view = super.getView(position, convertView, parent);

        TextView textView = (TextView) view.findViewById(android.R.id.text1);

        textView.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);

        // Twelve dp is converted to pixels for the screen density and used as the gap between icon
        // and text; at density 2.0, for example, that is 24 px.
        int dp3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getContext().getResources().getDisplayMetrics());
        textView.setCompoundDrawablePadding(dp3);

        return view;
    }
}
