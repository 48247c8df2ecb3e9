/*
 * Fills a DynamicListView with every string in CountryCodes.codes through a
 * ReorderableArrayAdapter and sets single-choice mode.
 */
package com.gartaza.faxlib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.fax2.CountryCodes;
import app.fax2.LayoutIds2;
import app.fax2.ReorderableArrayAdapter;
import app.fax2.ViewIds;

// Shows the country codes in a list whose items can be dragged.
public class ListViewDraggingAnimation extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds2.layoutDraggableList);
		// The codes are copied one by one into a new ArrayList, so the adapter works on a list
		// separate from the static array.
		List<String> items = new ArrayList<>();
		for (int i = 0; i < CountryCodes.codes.length; i++)
			items.add(CountryCodes.codes[i]);
		ReorderableArrayAdapter adapters = new ReorderableArrayAdapter(this,LayoutIds2.layoutListItem,items);
		DynamicListView listView = (DynamicListView)findViewById(ViewIds.dynamicListView);

		listView.setAdapter(adapters);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
}
