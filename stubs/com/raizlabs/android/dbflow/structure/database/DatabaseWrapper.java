// Stand-in for DBFlow 3's DatabaseWrapper (not served): what the stand-in needs of an open database.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface DatabaseWrapper {
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    Cursor rawQuery(String query, String[] args);

    DatabaseStatement compileStatement(String query);

    long updateWithOnConflict(String table, ContentValues values, String where, String[] args);

    int delete(String table, String where, String[] args);
}
