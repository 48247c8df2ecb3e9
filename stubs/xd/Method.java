// Stand-in for DBFlow 3's Method under the short package (not served).
package xd;

public class Method extends com.raizlabs.android.dbflow.sql.language.Method {
    private Method() {
        super(null);
    }
}
