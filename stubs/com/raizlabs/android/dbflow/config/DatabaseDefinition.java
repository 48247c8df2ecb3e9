// Stand-in for DBFlow 3's DatabaseDefinition (not served): one SQLite database (android.database.sqlite)
// with its table adapters; creates the tables from the adapters' creation queries when it is opened.
// Transactions run at once on the calling thread: the stand-in has no transaction queue.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseDefinition {
    final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private SQLiteOpenHelper helper;
    private AndroidDatabase database;

    protected void addModelAdapter(ModelAdapter<?> adapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(adapter.getModelClass(), this);
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    synchronized void reset() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        database = null;
    }

    public synchronized AndroidDatabase getWritableDatabase() {
        if (database == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter<?> adapter : modelAdapters.values()) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                }
            };
            database = new AndroidDatabase(helper.getWritableDatabase());
        }
        return database;
    }

    /** executeTransaction: runs the work inside one SQLite transaction. */
    public void d(fe.d_2 transaction) {
        AndroidDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            transaction.a(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** beginTransactionAsync */
    public fe.Transaction.Builder c(fe.d_2 transaction) {
        return new fe.Transaction.Builder(transaction, this);
    }
}
