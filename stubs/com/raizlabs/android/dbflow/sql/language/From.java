// Stand-in for DBFlow 3's From/Where (not served): builds the SELECT with its values as parameters and loads rows
// through the table's adapter. l = where, j/n = orderBy, e = queryList, g/h = querySingle, a/c = count.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class From<T> {
    private final Select select;
    private final Class<T> table;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<OrderBy> orders = new ArrayList<>();

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    /**
     * Returns this From itself, where DBFlow's where() returns a separate Where object, so
     * conditions and orders collect on the From here.
     */
    public From<T> where(SQLOperator... conditions) {
        this.conditions.addAll(Arrays.asList(conditions));
        return this;
    }

    public From<T> l(SQLOperator... conditions) {
        return where(conditions);
    }

    public From<T> orderBy(OrderBy orderBy) {
        orders.add(orderBy);
        return this;
    }

    public From<T> j(OrderBy orderBy) {
        return orderBy(orderBy);
    }

    public From<T> n(IProperty property, boolean ascending) {
        OrderBy orderBy = OrderBy.fromProperty(property);
        return orderBy(ascending ? orderBy.ascending() : orderBy.descending());
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private Cursor query(DatabaseWrapper wrapper, String columns, String limit) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(FlowManager.getTableName(table));
        List<String> args = new ArrayList<>();
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            ConditionGroup group = ConditionGroup.clause();
            for (SQLOperator condition : conditions) {
                group.and(condition);
            }
            group.appendConditionToQuery(sql, args);
        }
        for (int i = 0; i < orders.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orders.get(i));
        }
        return wrapper.rawQuery(sql.append(limit).toString(), args.toArray(new String[0]));
    }

    private List<T> load(DatabaseWrapper wrapper, String limit) {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : select.properties) {
            columns.append(columns.length() > 0 ? "," : "").append(property.a());
        }
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = query(wrapper, columns.length() > 0 ? columns.toString() : "*", limit)) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    public List<T> queryList() {
        return load(database(), "");
    }

    public List<T> e() {
        return queryList();
    }

    public T querySingle(DatabaseWrapper wrapper) {
        List<T> list = load(wrapper, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public T querySingle() {
        return querySingle(database());
    }

    public T g() {
        return querySingle();
    }

    public T h(DatabaseWrapper wrapper) {
        return querySingle(wrapper);
    }

    public T querySingleIn(DatabaseWrapper wrapper) {
        return querySingle(wrapper);
    }

    public long count(DatabaseWrapper wrapper) {
        try (Cursor cursor = query(wrapper, "COUNT(*)", "")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public long a() {
        return count(database());
    }

    public long c(DatabaseWrapper wrapper) {
        return count(wrapper);
    }
}
