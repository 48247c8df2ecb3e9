package com.gartaza.faxlib.googledrivebackup;

import android.content.DialogInterface;

/**
 * Second button of the backup confirmation. Choosing it starts no backup.
 * Used where a dialog button needs a listener but has no action of its own.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override public final void onClick(DialogInterface dialog, int which) {
        // empty
    }
}
