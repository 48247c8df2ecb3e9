/*
 * Array adapter that reports stable ids from a map of each string to an index. Every string starts
 * with its list index, and onPairChanged swaps the values of two items.
 */
package app.fax2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

public class ReorderableArrayAdapter extends ArrayAdapter<String> implements IntPairListener {
	final int NO_ID = -1;
	HashMap<String, Integer> positions;

	public ReorderableArrayAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
		positions = new HashMap<String, Integer>();
		for (int i = 0; i < objects.size(); i++) {
			positions.put(objects.get(i), i);
		}
	}

	/**
	 * For example, with items A and B at 0 and 1, onPairChanged(0,1) gives A id 1 and B id 0.
	 */
	@Override
	public void onPairChanged(int x, int y) {
		synchronized (positions) {
			String itemX = getItem(x);
			String itemY = getItem(y);
			positions.put(itemX, y);
			positions.put(itemY, x);
		}
	}

	@Override
	public long getItemId(int position) {
		// Returns NO_ID (-1) for a position outside the map's size.
		if (position < 0 || position >= positions.size()) {
			return NO_ID;
		} else {
			String item = getItem(position);
			return positions.get(item);
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
