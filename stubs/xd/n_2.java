// Stand-in for DBFlow 3's Select under its short name (not served).
package xd;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class n_2 extends com.raizlabs.android.dbflow.sql.language.Select {
    public n_2(IProperty... properties) {
        super(properties);
    }
}
