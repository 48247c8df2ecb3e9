/*
 * Handles the button on the restore-success alert by restarting the app at SplashScreenActivity,
 * using the activity of the fragment held by the owning RestoreCheckCallback.
 */
package com.gartaza.faxlib.googledrivebackup;

import android.content.DialogInterface;

import com.gartaza.faxlib.activities.SplashScreenActivity;

import app.fax.LocaleUtils;

public final class OpenSplashClickListener implements DialogInterface.OnClickListener {
    public final RestoreCheckCallback parent;

    public OpenSplashClickListener(RestoreCheckCallback parent) {
        this.parent = parent;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        LocaleUtils.restartApp(parent.fragment.getActivity(), SplashScreenActivity.class);
    }
}
