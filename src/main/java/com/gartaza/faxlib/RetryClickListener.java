/*
 * Retry button handler: it starts a fresh load through the activity with the failed load's force
 * flag and callback, so the result reaches the same caller.
 */
package com.gartaza.faxlib;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final FullLoadCallback owner;

    RetryClickListener(FullLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.reloadGalteBexData(owner.reload, owner.callback);
    }
}
