// Stand-in for DBFlow 3's DatabaseHolder (not served): the type converters and the databases by class and by table.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseHolder {
    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();
    protected final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new HashMap<>();
    final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> cls) {
        return typeConverters.get(cls);
    }

    public void putDatabaseForTable(Class<?> modelClass, DatabaseDefinition definition) {
        databaseForTable.put(modelClass, definition);
    }
}
