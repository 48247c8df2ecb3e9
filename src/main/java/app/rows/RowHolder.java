package app.rows;

import android.view.View;

import app.binding.ViewBinding;

/**
 * A row binding whose root view is the inflated row.
 */
public abstract class RowHolder extends ViewBinding {
    public View getRoot() {
        return getView();
    }
}
