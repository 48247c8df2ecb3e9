// Stand-in for DBFlow 3's Select (not served): SELECT of the given columns (all when none). a = from.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    final IProperty[] properties;

    public Select(IProperty... properties) {
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    public <T> From<T> a(Class<T> table) {
        return from(table);
    }
}
