// Stand-in for DBFlow 3's DatabaseWrapper under the short package's name (not served).
package ee;

public interface DatabaseWrapper extends com.raizlabs.android.dbflow.structure.database.DatabaseWrapper {
}
