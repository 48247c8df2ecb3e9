/*
 * Cancel button handler for a failed data load: it logs that the user quit, then hands control to
 * the load's ResultCallback.onCancel, which decides how the activity exits.
 */
package com.gartaza.faxlib;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final FullLoadCallback owner;

    CancelClickListener(FullLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CreateGalteBexActivity.logger.debug("cannot init user quit app");
        owner.callback.onCancel();
    }
}
