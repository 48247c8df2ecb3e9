// Stand-in for DBFlow 3's LongProperty (not served).
package com.raizlabs.android.dbflow.sql.language.property;

public class LongProperty extends Property<Long> {
    public LongProperty(Class<?> table, String name) {
        super(table, name);
    }
}
