// Stand-in for DBFlow 3's Property under the short package (not served).
package yd;

public class Property<T> extends com.raizlabs.android.dbflow.sql.language.property.Property<T> {
    public Property(Class<?> table, String name) {
        super(table, name);
    }
}
