// Stand-in for DBFlow 3's OrderBy under the short package (not served).
package xd;

public class OrderBy extends com.raizlabs.android.dbflow.sql.language.OrderBy {
    private OrderBy() {
        super(null);
    }
}
