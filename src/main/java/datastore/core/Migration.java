/*
 * Migration steps in continuation style: shouldMigrate checks a value, migrate transforms it, and
 * cleanUp takes no value.
 */
package datastore.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Migration<T> {
    Object cleanUp(Continuation<? super Unit> continuation);

    Object migrate(T t, Continuation<? super T> continuation);

    Object shouldMigrate(T t, Continuation<? super Boolean> continuation);
}
