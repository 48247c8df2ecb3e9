/*
 * Adapts the app's own Migration objects to androidx DataStore's DataMigration so that androidx's
 * initializer can run them. getInitializer wraps each migration in an anonymous DataMigration that
 * forwards shouldMigrate, migrate and cleanUp unchanged and keeps the list's order. It then
 * returns the function that DataMigrationInitializer builds from the wrapped list.
 */
package datastore.core;

import androidx.datastore.core.DataMigration;
import androidx.datastore.core.DataMigrationInitializer;
import androidx.datastore.core.InitializerApi;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** The init task that runs the migrations: handed on to androidx DataStore's DataMigrationInitializer. */
final class MigrationInitializer {
    /**
     * The single shared instance, reached as MigrationInitializer.Companion in the way of a Kotlin
     * companion object.
     */
    static final Companion Companion = new Companion();

    static final class Companion {
        <T> Function2<InitializerApi<T>, Continuation<? super Unit>, Object> getInitializer(List<? extends Migration<T>> migrations) {
            // An empty input list gives an empty list here, and androidx's initializer then has no
            // migrations to run.
            List<DataMigration<T>> dataMigrations = new ArrayList<>();
            for (Migration<T> migration : migrations) {
                dataMigrations.add(new DataMigration<T>() {
                    @Override
                    public Object shouldMigrate(T t, Continuation<? super Boolean> continuation) {
                        return migration.shouldMigrate(t, continuation);
                    }

                    @Override
                    public Object migrate(T t, Continuation<? super T> continuation) {
                        return migration.migrate(t, continuation);
                    }

                    @Override
                    public Object cleanUp(Continuation<? super Unit> continuation) {
                        return migration.cleanUp(continuation);
                    }
                });
            }
            return DataMigrationInitializer.Companion.getInitializer(dataMigrations);
        }
    }
}
