/*
 * Extends ListPreference so that each bind of its row writes the current entry text into the
 * valueText view of its own layout. Every constructor sets that layout, so the value view is there
 * whichever constructor inflation uses.
 */
package com.gartaza.faxlib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.fax2.LayoutIds2;
import app.fax2.ViewIds;

/**
 * A ListPreference that shows its selected entry in a TextView of its own
 * layout.
 */
public class ListPreferenceWithValue extends ListPreference {

	private TextView valueView;

	public ListPreferenceWithValue(Context context) {
		super(context);
		setLayoutResource(LayoutIds2.layoutPreferenceValue);
	}

	public ListPreferenceWithValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(LayoutIds2.layoutPreferenceValue);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ListPreferenceWithValue(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(LayoutIds2.layoutPreferenceValue);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// The lookup runs again on each bind because the row may be bound to a new view. A layout
		// without valueText leaves the value unshown.
		valueView = (TextView) view.findViewById(ViewIds.valueText);

		if (valueView != null) {
			valueView.setText(getEntry());
		}
	}
}
