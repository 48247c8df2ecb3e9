// Stand-in for KProgressHUD under its short name (com.kaopiz:kprogresshud, not served): the same
// dialog with the one-letter builder members the app calls.
package com.kaopiz.kprogresshud;

import android.content.Context;

public class f_2 extends KProgressHUD {
    public enum d_2 { SPIN_INDETERMINATE, BAR_DETERMINATE }

    public f_2(Context context) {
        super(context);
    }

    /** create */
    public static f_2 h(Context context) {
        return new f_2(context);
    }

    /** create with a style */
    public static f_2 i(Context context, d_2 style) {
        return h(context).q(style);
    }

    /** setStyle: every style shows the one spinner */
    public f_2 q(d_2 style) {
        return this;
    }

    /** setLabel */
    public f_2 p(String text) {
        setLabel(text);
        return this;
    }

    /** setDetailsLabel */
    public f_2 n(String text) {
        setDetailsLabel(text);
        return this;
    }

    /** setCancellable */
    public f_2 m(boolean cancellable) {
        setCancellable(cancellable);
        return this;
    }

    /** setAnimationSpeed */
    public f_2 l(int scale) {
        setAnimationSpeed(scale);
        return this;
    }

    /** setDimAmount */
    public f_2 o(float dimAmount) {
        setDimAmount(dimAmount);
        return this;
    }
}
