/*
 * Sends in-process broadcasts that ask listeners to refresh login, quota, messages or fax jobs, or
 * to show a rate-us prompt. Each method builds one intent and sends it through the
 * LocalBroadcastManager of the given context, so only receivers registered with that manager in
 * this process get it.
 */
package app.fax;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartaza.faxlib.Api.ExternalLogin;
import com.gartaza.faxlib.Api.Quota;

import app.fax3.Contact;
import app.fax3.GalteBex;

import java.util.ArrayList;

/**
 * Builds intents with fixed action strings and extra keys that receivers must match exactly, and
 * hands each to LocalBroadcastManager.
 */
public class RefreshBroadcaster {

    public static void sendRefreshLogin(Context context, ExternalLogin login) {
        Intent intent = new Intent();
        intent.setAction("com.gartaza.extrafax.refresh_login");
        // The ExternalLogin object travels as an intent extra, so it resolves to the Parcelable or
        // Serializable overload of putExtra.
        intent.putExtra("login", login);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendRateUs(Context context) {
        Intent intent = new Intent().setAction("com.gartaza.extrafax.rate_us");

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public static void sendGalteBexAdded(Context context, GalteBex job) {
        // Only the job's id goes into the intent, under the key id, not the job object.
        Intent intent = new Intent().setAction("com.gartaza.extrafax.added_galtebex").putExtra("id", job.id);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendMessagesRefresh(Context context, ArrayList<Contact> messages) {
        // An empty message list sends nothing, so receivers never see an empty refresh_message
        // broadcast.
        if (messages.size() == 0) {
            return;
        }

        Intent intent = new Intent().setAction("com.gartaza.extrafax.refresh_message").putParcelableArrayListExtra("simple_messages", messages);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendQuotaRefresh(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.gartaza.extrafax.refresh_quota");

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendFaxJobsUpdate(Context context, ArrayList<String> fax_job_ids) {
        // Unlike sendMessagesRefresh, this broadcast is sent even when the id list is empty.
        Intent intent = new Intent().setAction("com.gartaza.extrafax.update_galtebex").putStringArrayListExtra("ids", fax_job_ids);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendQuotaUpdate(Context context, Quota quota) {
        Intent intent = new Intent();
        // update_quota carries the new Quota object, while refresh_quota carries no data at all.
        intent.setAction("com.gartaza.extrafax.update_quota");
        intent.putExtra("quota", quota);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
