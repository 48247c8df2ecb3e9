// Stand-in for DBFlow 3's DatabaseWrapper under its short name (not served).
package ee;

public interface g_2 extends com.raizlabs.android.dbflow.structure.database.DatabaseWrapper {
}
