// Stand-in for DBFlow 3's ConditionGroup under the short package (not served): y = clause.
package xd;

public class ConditionGroup extends com.raizlabs.android.dbflow.sql.language.ConditionGroup {
    public static ConditionGroup y() {
        return new ConditionGroup();
    }
}
