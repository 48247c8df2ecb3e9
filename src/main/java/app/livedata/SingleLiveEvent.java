package app.livedata;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards each value passed to setValue at most once, however many observers are registered.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * True from the time a value is set until one observer has received it.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);


    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Log.w("SingleMediatorLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Only forwards a value that was set since the last delivery
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // The atomic clear lets exactly one callback forward a given value. Other
                // observers and repeat deliveries of that value are dropped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag is raised before the value is handed on, so the wrapping observer treats it as
        // new.
        pending.set(true);
        super.setValue(t);
    }


}
