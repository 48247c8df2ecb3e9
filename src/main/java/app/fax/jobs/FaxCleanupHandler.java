/*
 * Answers any pushed message it handles by broadcasting a quota refresh, without reading the
 * message itself.
 */
package app.fax.jobs;

import android.content.Context;

import app.fax.RefreshBroadcaster;
import app.fax.push.MessageHandler;

import com.gartaza.faxlib.Api.MessageEnvelope;
import org.slf4j.Logger;
import com.google.gson.Gson;

public class FaxCleanupHandler implements MessageHandler {
    Gson converter = new Gson();

    @Override
    public void handle(Context context, Logger logger, MessageEnvelope msg) {
        RefreshBroadcaster.sendQuotaRefresh(context);
    }
}
