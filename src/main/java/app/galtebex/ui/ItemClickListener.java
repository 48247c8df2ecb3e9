package app.galtebex.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Each gesture callback receives the Page and the View that showed it; touch and long click return
 * a boolean.
 */
public interface ItemClickListener {

    public void onItemClick(Page page, View view);

    public void onItemDoubleClick(Page page, View view);

    public boolean onItemTouch(Page page, View view, MotionEvent event);

    public boolean onItemLongClick(Page page, View view);
}
