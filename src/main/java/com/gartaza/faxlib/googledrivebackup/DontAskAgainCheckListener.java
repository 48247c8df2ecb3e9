/*
 * Disables the dialog's positive button while the never-ask-again box is checked and enables it
 * again once the box is unchecked.
 */
package com.gartaza.faxlib.googledrivebackup;

import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

public final class DontAskAgainCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final AlertDialog dialog;

    public DontAskAgainCheckListener(AlertDialog a) {
        this.dialog = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!b);
    }
}
