package messaging;

import android.content.Context;

import com.gartaza.faxlib.Api.MessageEnvelope;
import org.slf4j.Logger;

/**
 * Handles one type of push message envelope.
 */
public interface MessageHandler {
    void handle(Context context, Logger logger, MessageEnvelope msg);
}
