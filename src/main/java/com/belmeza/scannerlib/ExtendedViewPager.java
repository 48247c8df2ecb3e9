/*
 * Lets a zoomed image take horizontal drags before the pager turns pages. For a ZoomImageView the
 * answer comes from its pan with the drag delta negated; other views keep ViewPager's default
 * check.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ExtendedViewPager extends ViewPager {
    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ZoomImageView) {
            return ((ZoomImageView) v).pan(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
