// Stand-in for DBFlow 3's ConditionGroup under its short name (not served): y = clause.
package xd;

public class e_2 extends com.raizlabs.android.dbflow.sql.language.ConditionGroup {
    public static e_2 y() {
        return new e_2();
    }
}
