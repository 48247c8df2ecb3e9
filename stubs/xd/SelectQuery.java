// Stand-in for DBFlow 3's Select under another name (not served).
package xd;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SelectQuery extends com.raizlabs.android.dbflow.sql.language.Select {
    public SelectQuery(IProperty... properties) {
        super(properties);
    }
}
