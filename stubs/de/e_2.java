// Stand-in for DBFlow 3's model container base under its short name (not served): column values by name.
// g = put, j = put under a property's column, c = getStringValue, h = getLongValue.
package de;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.HashMap;
import java.util.Map;

public class e_2 {
    private final Map<String, Object> values = new HashMap<>();

    public void g(String key, Object value) {
        values.put(key, value);
    }

    public void j(IProperty property, Object value) {
        g(property.a().replace("`", ""), value);
    }

    public String c(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public long h(String key) {
        Object value = values.get(key);
        return value == null ? 0 : ((Number) value).longValue();
    }
}
