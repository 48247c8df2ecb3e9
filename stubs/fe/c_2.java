// Stand-in for DBFlow 3's FastStoreModelTransaction under its short name (not served): saves a list of models
// through their adapter. b = saveBuilder, c = addAll, d = build.
package fe;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Models gathered by addAll go, in order, one at a time with the wrapper to the adapter's D
 * method; unlike DBFlow's builder, there is no add for a single model.
 */
public class c_2<T> implements d_2 {
    private final ModelAdapter<T> adapter;
    private final List<T> models;

    c_2(Builder<T> builder) {
        adapter = builder.adapter;
        models = builder.models;
    }

    public static <T> Builder<T> saveBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter);
    }

    public static <T> Builder<T> b(ModelAdapter<T> adapter) {
        return saveBuilder(adapter);
    }

    @Override
    public void a(ee.g_2 wrapper) {
        for (T model : models) {
            adapter.D(model, wrapper);
        }
    }

    public static class Builder<T> {
        final ModelAdapter<T> adapter;
        final List<T> models = new ArrayList<>();

        Builder(ModelAdapter<T> adapter) {
            this.adapter = adapter;
        }

        public Builder<T> addAll(Collection<? extends T> models) {
            this.models.addAll(models);
            return this;
        }

        public Builder<T> c(Collection<? extends T> models) {
            return addAll(models);
        }

        public c_2<T> build() {
            return new c_2<>(this);
        }

        public c_2<T> d() {
            return build();
        }
    }
}
