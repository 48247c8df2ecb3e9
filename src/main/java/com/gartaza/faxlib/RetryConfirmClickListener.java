/*
 * Runs when Yes is pressed in the past-schedule dialog. The resend is a new sendGalteBex call with
 * its own HUD and submitted flag, so every check and the pricing run again.
 */
package com.gartaza.faxlib;

import android.content.DialogInterface;

class RetryConfirmClickListener implements DialogInterface.OnClickListener {
    final SendGalteBexObserver observer;

    RetryConfirmClickListener(SendGalteBexObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // send again without the schedule
        SendGalteBexObserver o = observer;
        o.job.enableSchedule = false;
        o.callback.onRetry();
        GalteBexUtils.sendGalteBex(o.activity, o.job, o.callback);
    }


}
