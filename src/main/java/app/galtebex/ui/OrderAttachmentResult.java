/*
 * Picker handler for reordering attachments. getIntent opens OrderableListActivity with the job id
 * under ARG_GALTEBEX_ID, and onResult reloads the job by that id through the activity. The reload
 * happens for any result code and ignores the returned intent, so a cancelled reorder also
 * reloads.
 */
package app.galtebex.ui;

import android.content.Intent;

import com.gartaza.faxlib.activities.OrderableListActivity;

import app.fax2.ActivityResultHandler;

class OrderAttachmentResult implements ActivityResultHandler {
    final AttachmentMenuItemListener menuListener;

    OrderAttachmentResult(AttachmentMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        CreateGalteBexAdapter.LOG.debug("ORDER_ATTACHMENT_REQUEST_CODE on activity");
        menuListener.popup.activity.reloadGalteBexById(menuListener.popup.documentRenderer.adapter.jobData.id);
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(menuListener.popup.activity, OrderableListActivity.class);
        intent.putExtra("ARG_GALTEBEX_ID", menuListener.popup.documentRenderer.adapter.jobData.id);
        return intent;
    }

}
