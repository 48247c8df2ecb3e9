package app.datastore;

import kotlin.coroutines.Continuation;

import datastore.core.SerializationException;
import datastore.core.CorruptionHandler;

import kotlin.jvm.functions.Function1;

public final class ProducingCorruptionHandler<T> implements CorruptionHandler<T> {
    private final Function1<SerializationException, T> produceNewData;

    @SuppressWarnings("unchecked")
    public ProducingCorruptionHandler(Function1<? super SerializationException, ? extends T> produceNewData) {
        // Narrowing the wildcards is sound: the function only receives SerializationException values, and its result
        // is only used as a T.
        this.produceNewData = (Function1<SerializationException, T>) produceNewData;
    }

    @Override
    public Object handleCorruption(SerializationException serializationException, Continuation<? super T> resultCallback) {
        // resultCallback is ignored; the replacement value is returned directly.
        return this.produceNewData.invoke(serializationException);
    }
}
