// Stand-in for DBFlow 3's ModelContainerAdapter under its short name (not served): declares what its subclasses
// implement; nothing uses the container adapters.
package de;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class d_2<TModel> {
    protected final Map<String, Class<?>> g = new LinkedHashMap<>();

    public d_2(DatabaseDefinition databaseDefinition) {
    }

    public abstract boolean j(c_2<TModel, ?> container, ee.g_2 wrapper);

    public abstract ConditionGroup m(c_2<TModel, ?> container);

    public abstract Class<TModel> l();

    public abstract void a(ContentValues values, c_2<TModel, ?> container);

    public abstract void f(ee.f_2 statement, c_2<TModel, ?> container, int start);
}
