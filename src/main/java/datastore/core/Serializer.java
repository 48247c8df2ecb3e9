/*
 * Reads and writes a value of type T on streams in continuation style. getDefaultValue gives a
 * default value, and readFrom may throw SerializationException.
 */
package datastore.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Serializer<T> {
    T getDefaultValue();

    Object readFrom(InputStream inputStream, Continuation<? super T> continuation) throws SerializationException;

    Object writeTo(T t, OutputStream outputStream, Continuation<? super Unit> continuation) throws IOException;
}
