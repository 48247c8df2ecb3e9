package app.fax.push;

/**
 * The push handler interface under the name the handlers in app.fax.jobs implement.
 */
public interface MessageHandler extends messaging.MessageHandler {
}
