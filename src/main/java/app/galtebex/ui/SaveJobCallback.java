/*
 * Callback that saves the adapter's current job; the menu runs it before opening the reorder
 * screen.
 */
package app.galtebex.ui;

class SaveJobCallback implements fe.d_2 {
    final AttachmentMenuItemListener  menuListener;

    SaveJobCallback(AttachmentMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void a(ee.g_2 realm) {
        this.menuListener.popup.documentRenderer.adapter.jobData.save(realm);
    }
}
