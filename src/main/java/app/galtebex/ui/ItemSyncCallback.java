/*
 * Callback that deletes the edited attachment's database row when the scan editor reports the
 * DELETED action.
 */
package app.galtebex.ui;

class ItemSyncCallback implements fe.d_2 {
    final ScanResultHandler scanHandler;

    ItemSyncCallback(ScanResultHandler scanResultHandler) {
        super();
        this.scanHandler = scanResultHandler;
    }

    @Override
    public void a(ee.g_2 realm) {
        scanHandler.menuListener.attachment.delete(realm);
    }
}
