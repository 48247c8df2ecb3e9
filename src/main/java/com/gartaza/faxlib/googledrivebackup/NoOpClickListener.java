package com.gartaza.faxlib.googledrivebackup;

import android.content.DialogInterface;

/**
 * Second button of the backup confirmation. Choosing it starts no backup.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override public final void onClick(DialogInterface dialog, int which) {
        // empty
    }
}
