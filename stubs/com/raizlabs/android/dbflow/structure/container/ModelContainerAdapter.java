// Stand-in for DBFlow 3's ModelContainerAdapter (not served): declares what its subclass implements; nothing uses
// the container adapters.
package com.raizlabs.android.dbflow.structure.container;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ModelContainerAdapter<TModel> {
    protected final Map<String, Class<?>> columnMap = new LinkedHashMap<>();

    /**
     * The database definition is dropped here, whereas DBFlow's adapter keeps it for its own
     * queries.
     */
    public ModelContainerAdapter(DatabaseDefinition databaseDefinition) {
    }

    public abstract boolean exists(ModelContainer<TModel, ?> container, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(ModelContainer<TModel, ?> container);

    public abstract Class<TModel> getModelClass();

    public abstract void bindToContentValues(ContentValues values, ModelContainer<TModel, ?> container);

    public abstract void bindToInsertStatement(DatabaseStatement statement, ModelContainer<TModel, ?> container, int start);
}
