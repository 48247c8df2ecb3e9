package app.channel;

import logging.Sink;

public interface Channel {

    void disconnect();

    Parameters getParameters();

    Sink getTransport();

    String getName();

}
