/*
 * Spins its image in 30-degree steps while attached to a window. Attaching sets N2 and posts a
 * runnable. The runnable advances q, wraps it below 360, redraws and reposts itself after M2
 * milliseconds while N2 holds. Detaching clears N2, so the loop stops after its next run. onDraw
 * rotates the canvas about the view's centre by q.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

class l_2 extends ImageView implements e_2 {

    private boolean N2;
    private Runnable O2;
    private float q;
    private int M2;

    public l_2(Context context) {
        super(context);
        g();
    }

    private void g() {
        setImageResource(i_2.a);
        // 83 ms per step: 12 steps of 30 degrees make a full turn in about one second.
        M2 = 83;
        O2 = new Runnable() {
            @Override
            public void run() {
                q += 30f;
                // Wraps the angle: 330 plus 30 gives 360, which becomes 0.
                q = q < 360 ? q : q - 360;
                invalidate();
                if (N2) {
                    postDelayed(this, M2);
                }
            }
        };
    }

    @Override
    public void a(float speed) {
        // The delay falls as speed rises: speed 2 gives (int) 41.5, which is 41 ms.
        M2 = (int) (83 / speed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        N2 = true;
        post(O2);
    }

    @Override
    protected void onDetachedFromWindow() {
        N2 = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(q, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }
}
