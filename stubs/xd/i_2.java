// Stand-in for DBFlow 3's Method under its short name (not served): i = count.
package xd;

public class i_2 extends com.raizlabs.android.dbflow.sql.language.Method {
    private i_2() {
        super(null);
    }
}
