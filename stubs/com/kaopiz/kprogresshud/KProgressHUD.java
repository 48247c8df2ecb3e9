// Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served): a plain dialog holding the
// spinner view and a label, with the members the app calls (real names, and r/j for show/dismiss).
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE }

    private final Dialog dialog;
    private final l_2 spinner;
    private final TextView label;
    private final TextView details;

    public KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        spinner = new l_2(context);
        label = new TextView(context);
        details = new TextView(context);
        box.addView(spinner);
        box.addView(label);
        box.addView(details);
        setLabel(null);
        setDetailsLabel(null);
        dialog.setContentView(box);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public static KProgressHUD create(Context context, Style style) {
        return create(context).setStyle(style);
    }

    /** Every style shows the one spinner. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setAnimationSpeed(int scale) {
        spinner.a(scale);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        // The value goes straight to the window with no range check, where KProgressHUD keeps a
        // dim amount only when it lies from 0 to 1.
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        details.setText(text);
        details.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** show */
    public KProgressHUD r() {
        return show();
    }

    /** dismiss */
    public void j() {
        dismiss();
    }
}
