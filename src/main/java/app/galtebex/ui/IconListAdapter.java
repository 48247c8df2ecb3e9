/*
 * Supplies the rows of a custom dialog list from IconItem entries. It inflates the iconRow layout
 * only when no convertView is offered and reuses recycled views otherwise. Each bind sets the icon
 * from its resource id, the label, an optional subtitle and an optional tint.
 */
package app.galtebex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;
import app.dialog.IconItem;
import app.fax2.LayoutIds2;
import app.fax2.ViewIds;

/**
 * Data adapter for the custom dialog.
 */
public class IconListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<IconItem> items;

    public IconListAdapter(Context context, ArrayList<IconItem> items) {
        this.context = context;
        this.items = items;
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
        return position;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(LayoutIds2.iconRow, null);
        }

        ImageView imageView = (ImageView) convertView.findViewById(ViewIds.icon);
        TextView titleView = (TextView) convertView.findViewById(ViewIds.title);
        TextView subtitleView = (TextView) convertView.findViewById(ViewIds.subtitle);

        // The icon id is resolved through AppCompatDrawableManager, a restricted AppCompat API,
        // hence the SuppressLint on getView.
        Drawable img = AppCompatDrawableManager.get().getDrawable(context, items.get(position).getIcon());

        imageView.setImageDrawable(img);

        titleView.setText(items.get(position).getLabel());

        IconItem item = items.get(position);
        // GONE removes the subtitle's space entirely, so rows without a subtitle take no room for
        // it.
        if (item.hasSubtitle()) {
            subtitleView.setText(item.getSubtitle());
            subtitleView.setVisibility(View.VISIBLE);
        }
        else {
            subtitleView.setVisibility(View.GONE);
        }

        // -1 means no tint
        if ((item.getTintColor() != -1) && (img != null)) {
            Drawable wrappedDrawable = DrawableCompat.wrap(img);
            DrawableCompat.setTint(wrappedDrawable, item.getTintColor());
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
        }

        return convertView;
    }
}
