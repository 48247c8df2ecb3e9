package com.gartaza.faxlib;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A preference whose title is drawn in red, as the settings screen's delete-account row.
 */
public class PreferenceWithTextColor extends Preference {
    public PreferenceWithTextColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            title.setTextColor(Color.RED);
        }
    }
}
