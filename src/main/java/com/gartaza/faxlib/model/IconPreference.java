/*
 * Preference row that shows an optional icon beside its title and applies a chosen visibility to
 * its summary text. The icon comes from a styled attribute or setIcon, and the visibility from
 * setTextVisibility. Both are only stored in fields and applied to the views found in onBindView,
 * so they take effect at the next bind.
 */
package com.gartaza.faxlib.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fax2.LayoutIds2;
import app.fax2.ResourceStyleables;
import app.fax2.ViewIds;

public class IconPreference extends Preference {
    private Drawable icon = null;
    ImageView iconView = null;
    // Visibility applied to the summary text whenever the view is bound.
    int textVisibility = android.view.View.INVISIBLE;
    TextView summaryView = null;

    public IconPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutResource(LayoutIds2.iconPreference);
        TypedArray array =
                context.obtainStyledAttributes(attrs, ResourceStyleables.iconPreference, defStyle, 0);

        // Inflate the view.
        final View v = getView(null, null);

        iconView = (ImageView) v.findViewById(ViewIds.icon);

        icon = array.getDrawable(ResourceStyleables.iconPreferenceIcon);
        // Recycled only after the drawable is read, since a recycled TypedArray must not be used
        // again.
        array.recycle();

        // Show/hide summary text
        summaryView = (TextView) v.findViewById(ViewIds.summary);
        summaryView.setVisibility(textVisibility);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setTextVisibility(int newVisibility) {
        textVisibility = newVisibility;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Looked up again on each bind, because the bound view need not be the one inflated in the
        // constructor.
        iconView = (ImageView)view.findViewById(ViewIds.icon);

        // Show/hide summary text; allow an override after construction.
        summaryView = (TextView) view.findViewById(ViewIds.summary);
        summaryView.setVisibility(textVisibility);

        if (iconView != null) {
            // show/hide icon
            if (icon != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        // Only a non-null icon that differs by equals is stored and triggers a rebind.
        // setIcon(null) leaves the current icon in place.
        if ((this.icon == null && icon != null)
                || (icon != null && !icon.equals(this.icon))) {
            this.icon = icon;
            notifyChanged();
        }
    }

}
