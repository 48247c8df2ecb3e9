/*
 * A singleton factory that builds a SingleProcessDataStore from a serializer, an optional
 * corruption handler, migrations, a coroutine scope and a file supplier.
 */
package datastore.core;

import app.datastore.ProducingCorruptionHandler;
import app.datastore.RethrowingCorruptionHandler;
import java.io.File;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class DataStoreFactory {
    /**
     * The single shared instance; the constructor is private.
     */
    public static final DataStoreFactory INSTANCE = new DataStoreFactory();

    private DataStoreFactory() {
    }

    public final <T> DataStore<T> create(Serializer<T> serializer, ProducingCorruptionHandler<T> corruptionHandler, List<? extends Migration<T>> migrations, CoroutineScope scope, Function0<? extends File> produceFile) {
        // A null handler falls back to a RethrowingCorruptionHandler.
        CorruptionHandler handler = corruptionHandler == null ? new RethrowingCorruptionHandler<T>() : corruptionHandler;
        // The initializer built from the migrations goes through listOf to become the init task
        // list the store receives.
        List initTasks = kotlin.collections.CollectionsKt.listOf(MigrationInitializer.Companion.getInitializer(migrations));
        // The file supplier is passed on to the store rather than called here.
        return new SingleProcessDataStore<T>(produceFile, serializer, initTasks, handler, scope);
    }
}
