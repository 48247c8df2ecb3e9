// Stand-in for DBFlow 3's Transaction (not served): runs its work in one database transaction, then its success or
// error callback. It runs at once on the calling thread: the stand-in has no transaction queue.
package fe;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Success is called on the calling thread, where DBFlow posts it to the main thread by default;
 * only a RuntimeException reaches the error callback and, with none set, is rethrown unwrapped.
 */
public class Transaction extends g_2 {
    public interface Success extends e_2 {
        void onSuccess(Transaction transaction);

        @Override
        default void a(g_2 transaction) {
            onSuccess((Transaction) transaction);
        }
    }

    public interface Error extends g_2.d_2 {
        void onError(Transaction transaction, Throwable error);

        @Override
        default void a(g_2 transaction, Throwable error) {
            onError((Transaction) transaction, error);
        }
    }

    private final Builder builder;

    Transaction(Builder builder) {
        this.builder = builder;
    }

    public void execute() {
        try {
            builder.database.d(builder.transaction);
        } catch (RuntimeException e) {
            if (builder.error == null) {
                throw e;
            }
            builder.error.a(this, e);
            return;
        }
        if (builder.success != null) {
            builder.success.a(this);
        }
    }

    @Override
    public void a() {
        execute();
    }

    public static class Builder {
        final fe.d_2 transaction;
        final DatabaseDefinition database;
        e_2 success;
        g_2.d_2 error;

        public Builder(fe.d_2 transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(e_2 success) {
            this.success = success;
            return this;
        }

        public Builder d(e_2 success) {
            return success(success);
        }

        public Builder error(g_2.d_2 error) {
            this.error = error;
            return this;
        }

        public Builder c(g_2.d_2 error) {
            return error(error);
        }

        public Transaction build() {
            return new Transaction(this);
        }

        public Transaction b() {
            return build();
        }
    }
}
