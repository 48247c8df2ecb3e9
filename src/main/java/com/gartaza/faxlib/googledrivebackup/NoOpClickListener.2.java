package com.gartaza.faxlib.googledrivebackup;

import android.content.DialogInterface;

/**
 * Used where a dialog button needs a listener but has no action of its own.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
