// Stand-in for DBFlow 3's FlowManager (not served): the registry of databases, table adapters and type
// converters, filled from the app's GeneratedDatabaseHolder. Short names as the code calls them.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowManager {
    private static Context context;
    private static DatabaseHolder holder;

    /** Opens every database of the holder and creates its tables; a second call reopens them for the new context. */
    public static synchronized void init(FlowConfig config) {
        context = config.context.getApplicationContext();
        for (DatabaseDefinition definition : holder().databaseDefinitionMap.values()) {
            definition.reset();
            definition.getWritableDatabase();
        }
    }

    private static synchronized DatabaseHolder holder() {
        if (holder == null) {
            try {
                holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No GeneratedDatabaseHolder", e);
            }
        }
        return holder;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init() was not called");
        }
        return context;
    }

    public static Context c() {
        return getContext();
    }

    /** getDatabase */
    public static b_2 d(Class<?> databaseClass) {
        DatabaseDefinition definition = holder().databaseDefinitionMap.get(databaseClass);
        if (definition == null) {
            // Throws IllegalArgumentException where DBFlow throws its InvalidDBConfiguration.
            throw new IllegalArgumentException("No database " + databaseClass);
        }
        return (b_2) definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> modelClass) {
        DatabaseDefinition definition = holder().databaseForTable.get(modelClass);
        if (definition == null) {
            // As above, DBFlow throws InvalidDBConfiguration here, not IllegalArgumentException.
            throw new IllegalArgumentException("No table for " + modelClass);
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        return (ModelAdapter<T>) getDatabaseForTable(modelClass).modelAdapters.get(modelClass);
    }

    public static <T> ModelAdapter<T> g(Class<T> modelClass) {
        return getModelAdapter(modelClass);
    }

    public static String getTableName(Class<?> modelClass) {
        return getModelAdapter(modelClass).getTableName();
    }

    public static String j(Class<?> modelClass) {
        return getTableName(modelClass);
    }

    public static TypeConverter getTypeConverterForClass(Class<?> cls) {
        return holder().getTypeConverterForClass(cls);
    }

    public static TypeConverter k(Class<?> cls) {
        return getTypeConverterForClass(cls);
    }
}
