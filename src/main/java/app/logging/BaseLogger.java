package app.logging;

import f2.b_2;

import java.util.List;

import k3.d_2;
import k3.h_2;
import k3.i_2;

public abstract class BaseLogger extends d_2 implements i_2 {

    boolean running = false;

    @Override
    public boolean K() {
        return running;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    public abstract h_2 createEvent(List<yi.h_2> eventList, b_2 level, f2.a_2 marker, String message, Object[] params, Throwable t);

}
