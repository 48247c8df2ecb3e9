/*
 * Receives the outcome of the RestoreUserTask started by restoreBackup and shows an alert whose
 * single button sets the next step. On success, the button restarts the app at the splash screen.
 * On failure, the button calls restoreBackup again with the same file id and user name. The two
 * stored strings are kept only so that this retry can repeat the original call.
 */
package com.gartaza.faxlib.googledrivebackup;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.Quota;

import app.fax.DialogUtils;
import app.fax.UpgradeManager;

import app.fax2.ResourceIds;

public final class RestoreCheckCallback implements Callback<Quota> {
    public final BackupSettingsActivity.GoogleDriveSettingsFragment fragment;
    /**
     * File id of the backup being restored; the retry passes it back to restoreBackup.
     */
    public final String firstValue;
    /**
     * User name passed to restoreBackup with the file id.
     */
    public final String secondValue;

    public RestoreCheckCallback(BackupSettingsActivity.GoogleDriveSettingsFragment fragment, String firstValue, String secondValue) {
        this.fragment = fragment;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override public final void onResult(ApiResult<Quota> result) {
        if (result.isSuccess()) {
            String text = UpgradeManager.getInstance().getString(ResourceIds.restoreSuccessMessage);
            DialogUtils.showAlertWithAction(fragment.getActivity(), "", text, new OpenSplashClickListener(this));
        } else {
            String text = UpgradeManager
                    .getInstance()
                    .getString(ResourceIds.restoreFailedMessage);

            DialogUtils.showAlertWithAction(fragment.getActivity(), "", text, new RetryRestoreClickListener(this));
        }
    }
}
