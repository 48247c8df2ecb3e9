/*
 * Handles a pushed message-list update only when a user is signed in. It compares the list's
 * previousId with the user's getPollInterval value: if greater, it loads messages asynchronously;
 * if smaller, it skips; if equal, it processes the pushed list directly. A non-empty contact list
 * is broadcast as a messages refresh using UpgradeManager's context rather than the one passed in.
 */
package app.fax.jobs;

import android.content.Context;

import app.fax.FaxUserUtils;
import app.fax.MessageLoader;
import app.fax.RefreshBroadcaster;
import app.fax.UpgradeManager;
import app.fax.push.MessageHandler;
import app.fax3.Account;
import app.fax3.Contact;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.MessageEnvelope;
import com.gartaza.faxlib.Api.MessageList;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import com.google.gson.Gson;

public class MessageUpdateHandler implements MessageHandler {
    Gson converter = new Gson();

    @Override
    public void handle(final Context context, final Logger logger, MessageEnvelope msg) {
        Account currentUser = FaxUserUtils.getCurrentUser();
        if (currentUser != null) {
            logger.debug("efax is message type update");
            MessageList previousMessageList = converter.fromJson(msg.data, MessageList.class);
            // Null data decodes to null, so the update is ignored.
            if (previousMessageList == null) {
                return;
            }
            // For example, with a value of 10, a previousId of 12 loads from the server, 8 is
            // skipped, and 10 uses the pushed list.
            if (previousMessageList.previousId > currentUser.getPollInterval()) {
                logger.debug("PreviousID > LastID refresh messages from lastID");
                MessageLoader.loadMessageAsync(context, currentUser,
                        new Callback<List<Contact>>() {
                            @Override
                            public void onResult(ApiResult<List<Contact>> result) {
                                // A failed load or an empty result broadcasts nothing.
                                if (result.isSuccess()) {
                                    if (result.getResult().size() > 0) {
                                        RefreshBroadcaster.sendMessagesRefresh(UpgradeManager.getInstance().getContext(), (ArrayList) result.getResult());
                                    }
                                }
                            }
                        });
            } else if (previousMessageList.previousId < currentUser.getPollInterval()) {
                logger.debug("skip PreviousID < LastID");
            } else {
                ArrayList<Contact> contactList;
                contactList = MessageLoader.processMessageQueryResult(currentUser, previousMessageList);
                if (contactList.size() > 0)
                    RefreshBroadcaster.sendMessagesRefresh(UpgradeManager.getInstance().getContext(), contactList);
            }
        }
    }
}
