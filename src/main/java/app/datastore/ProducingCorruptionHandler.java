package app.datastore;

import mf.d_2;

import datastore.core.a_2;
import datastore.core.b_2;

import vf.l_2;

public final class ProducingCorruptionHandler<T> implements b_2<T> {
    private final l_2<a_2, T> produceNewData;

    @SuppressWarnings("unchecked")
    public ProducingCorruptionHandler(l_2<? super a_2, ? extends T> produceNewData) {
        // Narrowing the wildcards is sound: the function only receives a_2 values, and its result
        // is only used as a T.
        this.produceNewData = (l_2<a_2, T>) produceNewData;
    }

    @Override
    public Object a(a_2 serializationException, d_2<? super T> resultCallback) {
        // resultCallback is ignored; the replacement value is returned directly.
        return this.produceNewData.j(serializationException);
    }
}
