// Stand-in for DBFlow 3's Select under the short package (not served).
package xd;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select extends com.raizlabs.android.dbflow.sql.language.Select {
    public Select(IProperty... properties) {
        super(properties);
    }
}
