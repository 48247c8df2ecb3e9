// Stand-in for DBFlow 3's DateConverter under its short name (not served).
package td;

public class c_2 extends com.raizlabs.android.dbflow.converter.DateConverter {
}
