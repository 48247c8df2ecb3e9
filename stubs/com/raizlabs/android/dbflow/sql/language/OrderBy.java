// Stand-in for DBFlow 3's OrderBy (not served): d = fromProperty; a and c ask for ascending order, as the callers
// that sort by the favourites' order and by creation date mean.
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

    public OrderBy c() {
        return ascending();
    }

    OrderBy direction(boolean ascending) {
        this.ascending = ascending;
        return this;
    }

    @Override
    public String toString() {
        return property.a() + (ascending ? " ASC" : " DESC");
    }
}
