// Stand-in for DBFlow 3's ModelAdapter under its short name (not served).
package ce;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public abstract class h_2<T> extends com.raizlabs.android.dbflow.structure.ModelAdapter<T> {
    public h_2(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
