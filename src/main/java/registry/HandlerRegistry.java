package registry;

import java.util.HashMap;
import java.util.Map;

import messaging.MessageHandler;

/**
 * Builds the map from push message type to its handler.
 */
public class HandlerRegistry {
    /**
     * Takes type and handler in turns: of("A", handlerA, "B", handlerB).
     */
    public static Map<String, MessageHandler> of(Object... typesAndHandlers) {
        Map<String, MessageHandler> handlers = new HashMap<>();
        for (int i = 0; i + 1 < typesAndHandlers.length; i += 2) {
            handlers.put((String) typesAndHandlers[i], (MessageHandler) typesAndHandlers[i + 1]);
        }
        return handlers;
    }
}
