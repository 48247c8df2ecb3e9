/*
 * Runs as the backup stream's doFinally action. It dismisses that run's horizontal progress dialog
 * and empties its pending item list, whether the backup succeeded, failed or was disposed, so the
 * dialog never stays on screen.
 */
package com.gartaza.faxlib.googledrivebackup;

import android.app.ProgressDialog;

public final class DismissAndClearRunnable implements io.reactivex.functions.Action {
    public final ProgressDialog dialog;
    public final BackupSettingsActivity.GoogleDriveSettingsFragment.PendingItemList pendingItems;

    public DismissAndClearRunnable(ProgressDialog dialog, BackupSettingsActivity.GoogleDriveSettingsFragment.PendingItemList pendingItems) {
        this.dialog = dialog;
        this.pendingItems = pendingItems;
    }

    @Override
    public final void run() {
        dialog.dismiss();

        for (BackupSettingsActivity.GoogleDriveSettingsFragment.PendingItem pendingItem : pendingItems.items) {
        }
        pendingItems.items.clear();
    }
}
