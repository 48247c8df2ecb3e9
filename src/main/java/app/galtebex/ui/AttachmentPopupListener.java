/*
 * Owns one popup menu for a document row, built and wired when the listener is created and shown
 * on each click of the row's menu button. The menu comes from MenuIds.attachment, and its clicks
 * go to an AttachmentMenuItemListener that keeps a reference back to this object.
 */
package app.galtebex.ui;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.gartaza.faxlib.CreateGalteBexActivity;

import app.fax2.MenuIds;
import app.fax3.RecipientBase;
import app.rows.DocumentRowHolder;

class AttachmentPopupListener implements View.OnClickListener {
    final CreateGalteBexAdapter.DocumentRowRenderer documentRenderer;
    CreateGalteBexActivity activity;
    DocumentRowHolder holder;
    RecipientBase attachment;
    PopupMenu popup;

    public AttachmentPopupListener(CreateGalteBexAdapter.DocumentRowRenderer renderer, CreateGalteBexActivity activity, DocumentRowHolder holder, RecipientBase attachment) {
        super();
        this.documentRenderer = renderer;
        this.activity = activity;
        this.holder = holder;
        this.attachment = attachment;
        // The menu is anchored on the holder's menuButton, so the holder must be bound before this
        // constructor runs.
        popup = new PopupMenu(documentRenderer.adapter.context, holder.menuButton);
        popup.getMenuInflater().inflate(MenuIds.attachment, popup.getMenu());
        popup.setOnMenuItemClickListener(new AttachmentMenuItemListener(this, renderer, attachment, activity));
    }

    @Override
    public void onClick(View v) {
        popup.show();
    }
}
