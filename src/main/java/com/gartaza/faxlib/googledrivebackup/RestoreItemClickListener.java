/*
 * Returns the chosen backup to whichever activity started the restore list. A dialog button click
 * wraps the item's backupInfo and metadata as "restore_item", adds the host activity's modified
 * flag as "modify", and finishes with RESULT_OK.
 */
package com.gartaza.faxlib.googledrivebackup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import backup.BackupInfoPair;
import backup.BackupItem;

public final class RestoreItemClickListener
        implements DialogInterface.OnClickListener {
    public RestoreItemClickListener(final RestoreItemListActivity.ItemClickHandler host, final BackupItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        // Send the selected file to be restored
        final Intent result = new Intent();
        result.putExtra("restore_item", new BackupInfoPair(item.backupInfo, item.metadata));
        result.putExtra("modify", host.activity.modified);
        // The result must be set before finish so the caller receives it. The button pressed is
        // not checked.
        host.activity.setResult(Activity.RESULT_OK, result);
        host.activity.finish();
    }

    public final RestoreItemListActivity.ItemClickHandler host;
    public final BackupItem item;
}
