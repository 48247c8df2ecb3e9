// Stand-in for DBFlow 3's AndroidDatabase (not served): the DatabaseWrapper over android.database.sqlite,
// under every name the code gives the wrapper.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AndroidDatabase implements ee.g_2, ee.DatabaseWrapper {
    private final SQLiteDatabase database;

    public AndroidDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public Cursor rawQuery(String query, String[] args) {
        return database.rawQuery(query, args);
    }

    @Override
    public DatabaseStatement compileStatement(String query) {
        return new AndroidDatabaseStatement(database.compileStatement(query));
    }

    @Override
    public long updateWithOnConflict(String table, ContentValues values, String where, String[] args) {
        // The conflict algorithm is always abort here, whereas DBFlow's wrapper takes it as an
        // argument, the table's update conflict action.
        return database.updateWithOnConflict(table, values, where, args, SQLiteDatabase.CONFLICT_ABORT);
    }

    @Override
    public int delete(String table, String where, String[] args) {
        return database.delete(table, where, args);
    }
}
