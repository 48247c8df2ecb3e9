/*
 * Fetches new server messages for an account and stores each one as a local Contact row.
 * loadMessageAsync checks the account, then sends a QueryMessagesTask with the account's email and
 * its stored getPollInterval value as lastId. processMessageQueryResult accepts a reply only when
 * its previousId matches that stored value and its lastId moves past it. It then saves every
 * message, advances the stored value to lastId and saves the account. The comparator orders the
 * resulting contacts newest first.
 */
package app.fax;

import android.content.Context;
import android.util.Log;

import app.fax3.Account;
import app.fax3.Contact;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.LogProgressListener;
import com.gartaza.faxlib.Api.MessageList;
import com.gartaza.faxlib.Api.MessageQueryParams;
import com.gartaza.faxlib.Api.Notification;
import com.gartaza.faxlib.Api.QueryMessagesTask;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageLoader {
    static final Logger LOG = LoggerFactory.getLogger("MessageUtils");

    /**
     * The callback always receives exactly one result: the saved contacts, or an error when there
     * is no account, no email, or a failed task.
     */
    public static void loadMessageAsync(final Context context, final Account account, final Callback<List<Contact>> callback) {
        LOG.debug("loadMessageAsync started...");

        // no user.
        if (account == null || account.getEmail().isEmpty()) {
            LOG.error("not user");
            callback.onResult(new ApiResult<>(new Exception("not user")));
            return;
        }

        final QueryMessagesTask queryMessagesTask = new QueryMessagesTask(context, new LogProgressListener("loadMessageAsync"));
        queryMessagesTask.setCallback(new Callback<MessageList>() {
            @Override
            public void onResult(ApiResult<MessageList> result) {
                if (result.isSuccess()) {
                    MessageList messageList = result.getResult();
                    ArrayList<Contact> messages = processMessageQueryResult(account, messageList);
                    callback.onResult(new ApiResult<>(messages));
                } else {
                    Exception error = result.getError();
                    // A failed result that carries no error is replaced with a generic exception,
                    // so callers always get an error object on failure.
                    if (error != null) {
                        callback.onResult(new ApiResult<>(error));
                    } else {
                        LOG.error("aaaaaaaaa un known error=======");
                        callback.onResult(new ApiResult<>(new Exception("unknown error")));
                    }
                }
            }
        });
        MessageQueryParams messageQueryParams = new MessageQueryParams();
        messageQueryParams.userId = account.getEmail();
        // getPollInterval is used here as the last message id already seen. The server is asked
        // only for what comes after it.
        messageQueryParams.lastId = account.getPollInterval();
        queryMessagesTask.execute(messageQueryParams);
    }

    /**
     * This also runs on the task's callback. It writes each Contact and the account through
     * UpgradeManager.database before returning the list.
     */
    public static ArrayList<Contact> processMessageQueryResult(
            final Account account,
            final MessageList messageList) {
        LOG.debug("processMessageQueryResult");
        final ArrayList<Contact> messages = new ArrayList<>();

        // If the reply was built from a different starting id than the stored one, nothing is
        // saved and an empty list is returned. For example, a stored value of 40 with previousId
        // 38 is dropped.
        if (messageList.previousId != account.getPollInterval()) {
            LOG.debug("PreviousID not match");
            return messages;
        }

        // A reply whose lastId does not move past the stored value is ignored. For example, a
        // stored value of 40 with lastId 40 yields an empty list.
        if (messageList.lastId <= account.getPollInterval()) {
            LOG.debug("skip messageQueryResult");
            return messages;
        }

        for (Notification m : messageList.messages) {
            final Contact contact = new Contact();
            contact.itemId = m.id;
            // createdOn is in epoch seconds and becomes the contact's createDate. The message body
            // goes into fax and the title into name.
            contact.createDate = DateUtil.fromEpochSeconds(m.createdOn);
            contact.fax = m.message;
            contact.name = m.title;
            contact.favourite = false;
            UpgradeManager.database.d(new fe.d_2() {
                @Override
                public void a(ee.g_2 db) {
                    contact.p(db);
                }
            });
            messages.add(contact);
        }

        // The stored value moves forward only after every message has been saved. With stored 40,
        // previousId 40 and lastId 45, the next query sends 45.
        account.setPollInterval(messageList.lastId);
        UpgradeManager.database.d(new fe.d_2() {
            @Override
            public void a(ee.g_2 db) {
                account.q(db);
                Log.d("abc", "2 eFaxUser user update credits: " + account.getCreditsDisplay());
            }
        });
        return messages;
    }

    /**
     * Descending by the date.
     */
    public static final Comparator<Contact> MESSAGE_DATE_DESC = new Comparator<Contact>() {
        @Override
        public int compare(Contact contact1, Contact contact2) {
            // Arguments are swapped against natural Date order, so later dates sort first. Both
            // contacts must have a non-null createDate.
            return contact2.createDate.compareTo(contact1.createDate);
        }
    };
}
