// Stand-in for DBFlow 3's OrderBy under its short name (not served): d = fromProperty, a = ascending, c = descending.
package xd;

public class k_2 extends com.raizlabs.android.dbflow.sql.language.OrderBy {
    private k_2() {
        super(null);
    }
}
