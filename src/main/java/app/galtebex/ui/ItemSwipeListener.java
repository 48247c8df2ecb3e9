/*
 * Callbacks for a swipe on a JobViewHolder's panel view: touch events, start, end and release. The
 * touch and end methods return a boolean.
 */
package app.galtebex.ui;

import android.view.MotionEvent;
import android.view.View;

public interface ItemSwipeListener {

    public boolean onSwipeTouch(JobViewHolder holder, View panel, MotionEvent event);

    public void onSwipeStart(JobViewHolder holder, View panel);

    public boolean onSwipeEnd(JobViewHolder holder, View panel);

    public void onSwipeReleased(JobViewHolder holder, View panel);
}
