/*
 * Draws a closed four-sided outline from four points with an anti-aliased 2dp stroke in the
 * MiscRes.primary color. setPoints replaces the corners and asks for a redraw; until then all four
 * corners sit at the origin.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CropView extends View {
    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs, 0);
    }

    private Point[] points = new Point[]{
            new Point(0, 0),
            new Point(0, 0),
            new Point(0, 0),
            new Point(0, 0)
    };

    private void initPaint(AttributeSet attrs, int defStyle) {
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(MiscRes.primary));
        // Converts 2dp to pixels for the screen density; at density 2.0 the stroke is 4px.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getResources().getDisplayMetrics());
        paint.setStrokeWidth(strokeWidth);
    }

    Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Edges join points 0-1, 1-2, 2-3 and 3-0, so the array needs four entries in order around
        // the shape.
        canvas.drawLine((float) points[0].x, (float) points[0].y, (float) points[1].x, (float) points[1].y, paint);
        canvas.drawLine((float) points[1].x, (float) points[1].y, (float) points[2].x, (float) points[2].y, paint);
        canvas.drawLine((float) points[2].x, (float) points[2].y, (float) points[3].x, (float) points[3].y, paint);
        canvas.drawLine((float) points[3].x, (float) points[3].y, (float) points[0].x, (float) points[0].y, paint);
    }

    /**
     * Stores the caller's array itself, so later changes to it appear on the next redraw.
     */
    protected void setPoints(Point[] points) {
        this.points = points;
        invalidate();
    }
}
