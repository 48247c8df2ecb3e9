package app.livedata;

import android.util.Log;

import androidx.lifecycle.o_2;
import androidx.lifecycle.u_2;
import androidx.lifecycle.x_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards each value passed to o at most once, however many observers are registered.
 */
public class SingleLiveEvent<T> extends u_2<T> {

    /**
     * True from the time a value is set until one observer has received it.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);


    @Override
    public void i(o_2 owner, x_2<? super T> observer) {
        if (h()) {
            Log.w("SingleMediatorLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Only forwards a value that was set since the last delivery
        super.i(owner, new x_2<T>() {
            @Override
            public void a(T t) {
                // The atomic clear lets exactly one callback forward a given value. Other
                // observers and repeat deliveries of that value are dropped.
                if (pending.compareAndSet(true, false)) {
                    observer.a(t);
                }
            }
        });
    }

    @Override
    public void o(T t) {
        // The flag is raised before the value is handed on, so the wrapping observer treats it as
        // new.
        pending.set(true);
        super.o(t);
    }


}
