package app.datastore;

import mf.d_2;

import datastore.core.a_2;
import datastore.core.b_2;

public final class RethrowingCorruptionHandler<T> implements b_2<T> {
    @Override
    public Object a(a_2 serializationException, d_2<? super T> resultCallback) {
        // Rethrows the exception without declaring it
        throw sneakyThrow(serializationException);
    }

    /**
     * E is inferred as RuntimeException at the call site, so checked exceptions escape without a
     * throws clause. This method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
