// Stand-in for DBFlow 3's TypeConverter (not served): a = getDBValue, b = getModelValue.
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {
    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);

    public DataClass a(ModelClass model) {
        return getDBValue(model);
    }

    public ModelClass b(DataClass data) {
        return getModelValue(data);
    }
}
