/*
 * Handles a click on an item in an attachment row's popup menu, and each menu id starts one action
 * on that row's attachment. Reorder saves the job and then opens a picker whose result reloads the
 * job. View opens the file, and edit opens the scan editor through ScanResultHandler. Delete
 * removes the attachment from disk, from the job's list and from the database. The helper objects
 * built here reach the adapter through popup.documentRenderer.adapter, so this listener has to
 * keep its popup reference.
 */
package app.galtebex.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.gartaza.faxlib.CreateGalteBexActivity;
import com.gartaza.faxlib.GalteBexUtils;

import app.fax.AppGlobals;
import app.fax.AttachmentUtils;
import app.fax2.ViewIds;
import app.fax3.RecipientBase;

class AttachmentMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final AttachmentPopupListener popup;
    final CreateGalteBexAdapter.DocumentRowRenderer documentRenderer;
    final RecipientBase attachment;
    final CreateGalteBexActivity activity;

    AttachmentMenuItemListener(AttachmentPopupListener popup, CreateGalteBexAdapter.DocumentRowRenderer renderer, RecipientBase attachment, CreateGalteBexActivity activity) {
        super();
        this.popup = popup;
        this.documentRenderer = renderer;
        this.attachment = attachment;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int viewId = item.getItemId();
        if (viewId == ViewIds.orderAttachments) {
            // The job is saved through SaveJobCallback first, and then OrderAttachmentResult is
            // registered; its result reloads the job by id.
            AppGlobals.database.d(new SaveJobCallback(this));
            popup.activity.registerPicker(new OrderAttachmentResult(this));
        } else if (viewId == ViewIds.viewAttachment) {
            AttachmentUtils.openAttachment(this.popup.activity,this.popup.attachment,1003);
        } else if (viewId == ViewIds.editAttachment) {
            popup.activity.registerPicker(new ScanResultHandler(this));
        } else if (viewId == ViewIds.deleteAttachment) {
            GalteBexUtils.deleteFile(this.popup.documentRenderer.adapter.context,this.attachment);
            AttachmentUtils.deleteAttachmentFolder(this.popup.documentRenderer.adapter.context,this.popup.documentRenderer.adapter.jobData.id,this.attachment.id);
            this.popup.documentRenderer.adapter.jobData.getAttachments().remove(this.popup.attachment);
            AppGlobals.database.d(new RemoveItemCallback(this));
            this.popup.documentRenderer.adapter.notifyDataSetChanged();
        }

        // An id that matches none of the branches falls through, so every click is reported as
        // handled.
        return true;
    }
}
