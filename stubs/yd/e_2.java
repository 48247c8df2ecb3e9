// Stand-in for DBFlow 3's LongProperty under its short name (not served).
package yd;

public class e_2 extends com.raizlabs.android.dbflow.sql.language.property.LongProperty {
    public e_2(Class<?> table, String name) {
        super(table, name);
    }
}
