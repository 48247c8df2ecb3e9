/*
 * Callback that deletes the attachment chosen in the popup menu from the database, run after its
 * list entry is removed.
 */
package app.galtebex.ui;

class RemoveItemCallback implements fe.d_2 {
    final AttachmentMenuItemListener menuListener;

    RemoveItemCallback(AttachmentMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void a(ee.g_2 realm) {
        menuListener.attachment.delete(realm);
    }
}
