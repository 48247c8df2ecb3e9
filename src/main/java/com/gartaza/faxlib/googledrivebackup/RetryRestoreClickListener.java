/*
 * Handles the button on the restore-failed alert by calling restoreBackup again with the file id
 * and user name kept by its RestoreCheckCallback, so each press starts a new restore task.
 */
package com.gartaza.faxlib.googledrivebackup;

import android.content.DialogInterface;

public final class RetryRestoreClickListener implements DialogInterface.OnClickListener {
    public final RestoreCheckCallback parent;

    public RetryRestoreClickListener(RestoreCheckCallback parent) {
        this.parent = parent;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        parent.fragment.restoreBackup(parent.firstValue, parent.secondValue);
    }
}
