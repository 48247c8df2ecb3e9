/*
 * Callback run after a CHANGED scan edit. It sets the attachment's deleted flag to true and saves
 * it, and ScanResultHandler.getIntent later passes that flag as isBlackAndWhite.
 */
package app.galtebex.ui;

import app.fax3.RecipientBase;

class MarkChangedCallback implements fe.d_2 {
    final ScanResultHandler scanHandler;

    MarkChangedCallback(ScanResultHandler scanResultHandler) {
        super();
        this.scanHandler = scanResultHandler;
    }

    @Override
    public void a(ee.g_2 realm) {
        RecipientBase attachment = this.scanHandler.menuListener.attachment;
        attachment.deleted = true;
        attachment.save(realm);
    }
}
