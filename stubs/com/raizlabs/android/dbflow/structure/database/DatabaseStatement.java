// Stand-in for DBFlow 3's DatabaseStatement (not served): a compiled statement with positional binds.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {
    void bindLong(int index, long value);

    void bindString(int index, String value);

    void bindNull(int index);

    void bindDouble(int index, double value);

    long executeInsert();

    void close();
}
