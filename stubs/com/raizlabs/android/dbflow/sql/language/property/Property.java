// Stand-in for DBFlow 3's Property (not served): a column of a table. c, d and e stand for eq as the code calls
// them.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class Property<T> implements IProperty {
    private final String name;

    public Property(Class<?> table, String name) {
        this.name = name;
    }

    @Override
    public String a() {
        return "`" + name + "`";
    }

    public Condition eq(T value) {
        return new Condition(a(), value);
    }

    public Condition c(T value) {
        return eq(value);
    }

    public Condition d(T value) {
        return eq(value);
    }

    public Condition e(T value) {
        return eq(value);
    }
}
