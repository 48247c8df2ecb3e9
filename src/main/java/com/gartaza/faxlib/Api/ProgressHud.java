/*
 * TaskOptions implementation that shows a spinning progress overlay, which the user cannot cancel,
 * while a task runs. onStart builds the overlay on first use, applies the label and shows it.
 * dismiss hides the overlay and drops it, so the next onStart builds a fresh one. The progress and
 * finish callbacks do nothing.
 */
package com.gartaza.faxlib.Api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressHud implements TaskOptions {
    KProgressHUD hud = null;
    
    Context context;
    String message;
    
    
    public ProgressHud(Context context, String message) {
        this.context = context;
        this.message = message;
    }
    
    /**
     * The string resource is resolved once, here, so the label text is fixed at construction.
     */
    public ProgressHud(Context context, int MSG_RESOURCE) {
        this(context, context.getString(MSG_RESOURCE));
    }
    
    @Override
    public void onStart() {
        // The overlay is built once and reused until dismiss clears it; it dims the background by
        // half.
        if (hud == null) {
            KProgressHUD.Style st = KProgressHUD.Style.SPIN_INDETERMINATE;
            hud = KProgressHUD.create(this.context)
                    .setStyle(st)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        
        }
        
        // An empty message keeps whatever label the overlay already has.
        if (!message.isEmpty()) {
            hud.setLabel(message);
        }
        // The overlay is shown only for an Activity context that is not finishing; with any other
        // context it is built but never shown.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                hud.show();
            } else {
                Log.d("prp", "activity is finishing");
            }
        }
        
        
    }
    
    @Override
    public void onProgress(int index, int total) {
    
    }
    
    @Override
    public void onFinish() {
    
    
    }
    
    @Override
    public void dismiss() {
        
        // Only an overlay that is showing gets dismissed and cleared; one that was built but never
        // shown is kept for the next onStart.
        if (hud != null) {
            if (hud.isShowing()) {
                hud.dismiss();
                hud = null;
            }
        }
    }
    
}
