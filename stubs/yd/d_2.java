// Stand-in for DBFlow 3's IntProperty under its short name (not served).
package yd;

public class d_2 extends com.raizlabs.android.dbflow.sql.language.property.Property<Integer> {
    public d_2(Class<?> table, String name) {
        super(table, name);
    }
}
