/*
 * Draws a red filled circle holding a white, bold, centred count in the top-right corner of its
 * bounds, and draws nothing until a positive count is set. setCount stores the text and visibility
 * and asks for a redraw, and draw reads both together with the current bounds.
 */
package app.fax;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import app.fax2.ExtraIds;

public class BadgeDrawable extends Drawable {

    private float textSize;
    private Paint circlePaint;
    private Paint textPaint;
    private Rect textBounds = new Rect();
    private String text = "";
    private boolean visible = false;

    public BadgeDrawable(Context context) {
        Resources res = context.getResources();
        textSize = res.getDimension(ExtraIds.badgeTextSize);

        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The radius is a quarter of the shorter side, less half a pixel. For 48x48 bounds it is
        // (24 - 1) / 2 = 11.5, and the centre lands at (35.5, 12.5), so the circle sits one pixel
        // in from the top and right edges.
        float radius = (Math.min(width, height) / 2.0f - 1.0f) / 2.0f;
        float cx = width - radius - 1.0f;
        float cy = radius + 1.0f;
        canvas.drawCircle(cx, cy, radius, circlePaint);

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textHeight = (textBounds.bottom - textBounds.top);
        // drawText places text by its baseline, so the baseline goes half the measured glyph
        // height below the circle centre to centre the digits vertically, while Align.CENTER
        // centres them horizontally on cx.
        float ty = (cy + (textHeight / 2.0f));
        canvas.drawText(text, cx, ty, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void setCount(int count) {
        text = Integer.toString(count);
        // A zero or negative count hides the badge, but its text is still updated.
        visible = (count > 0);

        invalidateSelf();
    }
}
