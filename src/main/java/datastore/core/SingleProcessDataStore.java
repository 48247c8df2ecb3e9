/*
 * Wraps androidx's SingleProcessDataStore behind this package's DataStore interface. The
 * constructor adapts the package's Serializer to androidx's. A SerializationException from a read
 * becomes androidx's CorruptionException, and androidx's corruption handler unwraps it again for
 * this package's CorruptionHandler. Write failures pass on as they are. getData and updateData
 * forward straight to the wrapped store.
 */
package datastore.core;

import androidx.datastore.core.CorruptionException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

/**
 * The store DataStoreFactory builds: datastore.core is a copy of androidx DataStore's interfaces, so
 * the reading, writing and migrating are handed on to androidx's SingleProcessDataStore.
 */
final class SingleProcessDataStore<T> implements DataStore<T> {
    /**
     * All reads, writes and migrations happen in this wrapped store; this class keeps no other
     * state.
     */
    private final androidx.datastore.core.DataStore<T> store;

    SingleProcessDataStore(Function0<? extends File> produceFile, Serializer<T> serializer, List initTasks, CorruptionHandler<T> corruptionHandler, CoroutineScope scope) {
        // The corruption-handler lambda at the end casts the exception's cause to
        // SerializationException. That cast relies on readFrom below setting the
        // SerializationException as the CorruptionException's cause.
        this.store = new androidx.datastore.core.SingleProcessDataStore<T>(produceFile, new androidx.datastore.core.Serializer<T>() {
            @Override
            public T getDefaultValue() {
                return serializer.getDefaultValue();
            }

            @Override
            public Object readFrom(InputStream input, Continuation<? super T> continuation) {
                try {
                    return serializer.readFrom(input, continuation);
                } catch (SerializationException e) {
                    // androidx hands a CorruptionException to the corruption handler
                    throw sneakyThrow(new CorruptionException(e.getMessage(), e));
                }
            }

            @Override
            public Object writeTo(T t, OutputStream output, Continuation<? super Unit> continuation) {
                try {
                    return serializer.writeTo(t, output, continuation);
                } catch (IOException e) {
                    // The IOException passes on unwrapped, so a failed write is not routed to the
                    // corruption handler.
                    throw sneakyThrow(e);
                }
            }
        }, initTasks, (e, continuation) -> corruptionHandler.handleCorruption((SerializationException) e.getCause(), continuation), scope);
    }

    @Override
    public Flow<T> getData() {
        return store.getData();
    }

    @Override
    public Object updateData(kotlin.jvm.functions.Function2<? super T, ? super Continuation<? super T>, ? extends Object> function2, Continuation<? super T> continuation) {
        return store.updateData(function2, continuation);
    }

    /**
     * E is inferred as RuntimeException at each call site, so a checked exception can be thrown
     * without a throws clause. The call never returns, and the caller's throw keyword only tells
     * the compiler that the branch ends there.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
