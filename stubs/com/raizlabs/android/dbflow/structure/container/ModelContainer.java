// Stand-in for DBFlow 3's ModelContainer (not served): a model's columns held by name. Only the container
// adapters name it, and nothing uses those.
package com.raizlabs.android.dbflow.structure.container;

public interface ModelContainer<TModel, DataClass> {
    Object getValue(String key);

    String getStringValue(String key);

    long getLongValue(String key);
}
