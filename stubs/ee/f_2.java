// Stand-in for DBFlow 3's DatabaseStatement under its short name (not served): b bindString, d bindDouble,
// e bindLong, g bindNull.
package ee;

public interface f_2 extends com.raizlabs.android.dbflow.structure.database.DatabaseStatement {
    default void b(int index, String value) {
        bindString(index, value);
    }

    default void d(int index, double value) {
        bindDouble(index, value);
    }

    default void e(int index, long value) {
        bindLong(index, value);
    }

    default void g(int index) {
        bindNull(index);
    }
}
