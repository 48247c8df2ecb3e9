// Stand-in for DBFlow 3's OrderBy (not served): d = fromProperty, a = ascending, c = descending (favourites and
// messages list the newest first: a new favourite goes on top).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class OrderBy {
    private final IProperty property;
    private boolean ascending = true;

    protected OrderBy(IProperty property) {
        this.property = property;
    }

    public static OrderBy fromProperty(IProperty property) {
        return new OrderBy(property);
    }

    public static OrderBy d(IProperty property) {
        return fromProperty(property);
    }

    public OrderBy ascending() {
        ascending = true;
        return this;
    }

    public OrderBy a() {
        return ascending();
    }

    public OrderBy descending() {
        ascending = false;
        return this;
    }

    public OrderBy c() {
        return descending();
    }

    @Override
    public String toString() {
        return property.a() + (ascending ? " ASC" : " DESC");
    }
}
