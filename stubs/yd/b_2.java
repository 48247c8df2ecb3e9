// Stand-in for DBFlow 3's DoubleProperty under its short name (not served).
package yd;

public class b_2 extends com.raizlabs.android.dbflow.sql.language.property.Property<Double> {
    public b_2(Class<?> table, String name) {
        super(table, name);
    }
}
