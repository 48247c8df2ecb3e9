// Stand-in for DBFlow 3's ModelAdapter under the short package (not served).
package ce;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public abstract class ModelAdapter<T> extends com.raizlabs.android.dbflow.structure.ModelAdapter<T> {
    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
