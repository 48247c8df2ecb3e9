package com.gartaza.faxlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.fax2.IntPairListener;

/**
 * A list whose rows can be dragged: a long press picks a row up, moving over another row swaps the
 * two (the adapter hears it as an IntPairListener), lifting the finger drops it.
 */
public class DynamicListView extends ListView {
	int draggedPosition = INVALID_POSITION;

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				draggedPosition = position;
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (draggedPosition != INVALID_POSITION) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE) {
				int position = pointToPosition((int) event.getX(), (int) event.getY());
				if (position != INVALID_POSITION && position != draggedPosition) {
					swap(draggedPosition, position);
					draggedPosition = position;
				}
				return true;
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				draggedPosition = INVALID_POSITION;
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@SuppressWarnings("unchecked")
	void swap(int from, int to) {
		ArrayAdapter<Object> adapter = (ArrayAdapter<Object>) getAdapter();
		if (adapter instanceof IntPairListener) {
			((IntPairListener) adapter).onPairChanged(from, to);
		}
		Object item = adapter.getItem(from);
		adapter.remove(item);
		adapter.insert(item, to);
	}
}
