/*
 * Corruption handler that never recovers: the SerializationException it receives is thrown back to
 * the caller as is, instead of producing replacement data.
 */
package app.datastore;

import kotlin.coroutines.Continuation;

import datastore.core.SerializationException;
import datastore.core.CorruptionHandler;

public final class RethrowingCorruptionHandler<T> implements CorruptionHandler<T> {
    @Override
    public Object handleCorruption(SerializationException serializationException, Continuation<? super T> resultCallback) {
        // Rethrows the exception without declaring it
        throw sneakyThrow(serializationException);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast is erased at runtime, so the original throwable is thrown unchanged.
        throw (E) thrown;
    }
}
