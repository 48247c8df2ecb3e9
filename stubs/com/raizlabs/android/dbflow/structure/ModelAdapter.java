// Stand-in for DBFlow 3's ModelAdapter (not served): saves (update when the row exists, else insert), updates,
// deletes and loads one table's models through the adapter's own SQL and binds. Each operation has its real name
// and the short one the code calls; an adapter overrides one of the two and the other hands on to it.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public String getTableName() {
        return d();
    }

    public String d() {
        return getTableName();
    }

    public Class<T> getModelClass() {
        return l();
    }

    public Class<T> l() {
        return getModelClass();
    }

    public T newInstance() {
        return s();
    }

    public T s() {
        return newInstance();
    }

    public String getCreationQuery() {
        return v();
    }

    public String v() {
        return getCreationQuery();
    }

    public String getInsertStatementQuery() {
        return y();
    }

    public String y() {
        return getInsertStatementQuery();
    }

    public void bindToContentValues(ContentValues values, T model) {
        a(values, model);
    }

    public void a(ContentValues values, T model) {
        bindToContentValues(values, model);
    }

    public void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        f((ee.f_2) statement, model, start);
    }

    public void f(ee.f_2 statement, T model, int start) {
        bindToInsertStatement(statement, model, start);
    }

    public void loadFromCursor(Cursor cursor, T model) {
        p(cursor, model);
    }

    public void p(Cursor cursor, T model) {
        loadFromCursor(cursor, model);
    }

    public boolean exists(T model, DatabaseWrapper wrapper) {
        return j(model, (ee.g_2) wrapper);
    }

    public boolean j(T model, ee.g_2 wrapper) {
        return exists(model, wrapper);
    }

    public ConditionGroup getPrimaryConditionClause(T model) {
        return m(model);
    }

    public ConditionGroup m(T model) {
        return getPrimaryConditionGroup(model);
    }

    public ConditionGroup getPrimaryConditionGroup(T model) {
        return getPrimaryConditionClause(model);
    }

    public void updateAutoIncrement(T model, Number id) {
        b(model, id);
    }

    /** updateAutoIncrement; nothing to do for a table without an AUTOINCREMENT key. */
    public void b(T model, Number id) {
    }

    /** save() */
    public void C(T model) {
        saveRow(model, databaseDefinition.getWritableDatabase());
    }

    /** save */
    public void D(T model, DatabaseWrapper wrapper) {
        saveRow(model, wrapper);
    }

    /** update */
    public void F(T model, DatabaseWrapper wrapper) {
        updateRow(model, wrapper);
    }

    public void delete(T model, DatabaseWrapper wrapper) {
        u(model, wrapper);
    }

    /** delete */
    public void u(T model, DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        getPrimaryConditionClause(model).appendConditionToQuery(where, args);
        // The model's key is not reset after the delete, unlike DBFlow, which calls
        // updateAutoIncrement with 0 once the row is gone.
        wrapper.delete(getTableName(), where.toString(), args.toArray(new String[0]));
    }

    private void saveRow(T model, DatabaseWrapper wrapper) {
        // No change notification follows the write, whereas DBFlow's save, insert, update and
        // delete notify model-change listeners.
        if (!exists(model, wrapper) || !updateRow(model, wrapper)) {
            DatabaseStatement statement = wrapper.compileStatement(getInsertStatementQuery());
            try {
                bindToInsertStatement(statement, model, 0);
                long id = statement.executeInsert();
                if (id > -1) {
                    updateAutoIncrement(model, id);
                }
            } finally {
                statement.close();
            }
        }
    }

    private boolean updateRow(T model, DatabaseWrapper wrapper) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        getPrimaryConditionClause(model).appendConditionToQuery(where, args);
        return wrapper.updateWithOnConflict(getTableName(), values, where.toString(), args.toArray(new String[0])) != 0;
    }
}
