package com.gartaza.faxlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a list that sits inside a wrapper (the favourites' DragListView): the
 * pull starts only when the given scrolling view is at its top.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private View scrollingView;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingView(View scrollingView) {
        this.scrollingView = scrollingView;
    }

    @Override
    public boolean canChildScrollUp() {
        return scrollingView != null ? scrollingView.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
