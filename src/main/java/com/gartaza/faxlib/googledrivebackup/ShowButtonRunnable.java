/*
 * Makes the given button visible when run. CheckLoginActivity posts it with a five-second delay.
 */
package com.gartaza.faxlib.googledrivebackup;

import android.view.View;
import android.widget.Button;

public final class ShowButtonRunnable implements Runnable {
    public final Button button;

    public ShowButtonRunnable(Button q) {
        this.button = q;
    }

    @Override
    public void run() {
        button.setVisibility(View.VISIBLE);
    }
}
