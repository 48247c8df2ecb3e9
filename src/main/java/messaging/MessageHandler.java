package messaging;

import android.content.Context;

import com.gartaza.faxlib.Api.MessageEnvelope;

/**
 * Handles one type of push message envelope.
 */
public interface MessageHandler {
    void handle(Context context, yi.d_2 logger, MessageEnvelope msg);
}
