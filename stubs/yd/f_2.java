// Stand-in for DBFlow 3's Property under its short name (not served).
package yd;

public class f_2<T> extends com.raizlabs.android.dbflow.sql.language.property.Property<T> {
    public f_2(Class<?> table, String name) {
        super(table, name);
    }
}
