package app.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws one kind of list row, reusing convertView when the list hands one back.
 */
public interface RowRenderer {
    View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data);
}
