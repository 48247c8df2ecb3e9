/*
 * Handles a SerializationException in continuation style and returns its result as Object.
 */
package datastore.core;

import kotlin.coroutines.Continuation;

public interface CorruptionHandler<T> {
    Object handleCorruption(SerializationException serializationException, Continuation<? super T> continuation);
}
