// Stand-in for DBFlow 3's Condition (not served): `column`=? with its value as a parameter, converted by the
// registered type converter (Boolean 1/0, Date milliseconds).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.List;

public class Condition implements SQLOperator {
    private final String column;
    private final Object value;

    public Condition(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<String> args) {
        if (value == null) {
            sql.append(column).append(" IS NULL");
            return;
        }
        TypeConverter converter = FlowManager.getTypeConverterForClass(value.getClass());
        sql.append(column).append("=?");
        args.add(String.valueOf(converter != null ? converter.getDBValue(value) : value));
    }
}
