package logging;

/** Where a channel sends what it carries (app.channel.Channel.getTransport); nothing calls it yet. */
public interface Sink {
}
