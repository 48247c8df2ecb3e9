/*
 * Maps CreditEntryData to and from rows of the CreditEntryData table for the DBFlow base adapter
 * it extends. Writes take one of two routes: f binds four values into the positional INSERT from
 * y, while a and toContentValues fill ContentValues by column name. Reads go through p, which
 * fills an existing model from a Cursor. The Date field is stored as an INTEGER through the
 * converter obtained in the constructor, and m builds the id condition that j uses for its
 * existence check.
 */
package app.fax3;

public final class CreditEntryDataAdapter extends ce.h_2<CreditEntryData> {
    /**
     * Shared by f, toContentValues and p: its a turns a Date into a Long for storage, and its b
     * turns a stored long back into a Date.
     */
    private final td.c_2 dateConverter;

    public CreditEntryDataAdapter(com.raizlabs.android.dbflow.config.c_2 databaseDefinition, com.raizlabs.android.dbflow.config.b_2 holder) {
        super(holder);
        // Taken from the converter the database definition has for Date; if a converter of another
        // type is registered, the cast throws ClassCastException when the adapter is constructed.
        dateConverter = (td.c_2) databaseDefinition.getTypeConverterForClass(java.util.Date.class);
    }

    /**
     * Binds a {@link CreditEntryData} to {@link android.content.ContentValues}.
     */
    @Override
    public final void a(@androidx.annotation.NonNull()
                        android.content.ContentValues contentValues, @androidx.annotation.NonNull()
                                CreditEntryData model) {
        toContentValues(contentValues, model);
    }

    /**
     * Binds the {@link CreditEntryData} model to an insert statement.
     */
    @Override
    public final void f(@androidx.annotation.NonNull()
                        ee.f_2 statementBinder, @androidx.annotation.NonNull()
                                CreditEntryData model, int start) {
        // Parameter indexes 1+start through 4+start follow the column order in y, so with start 0
        // the values fill placeholders 1 to 4. Changing either order without the other writes
        // values into the wrong columns. Because entryId is primitive, a model that was never
        // given an id binds 0.
        statementBinder.e(1 + start, model.entryId);
        if (model.data != null) {
            statementBinder.b(2 + start, model.data);
        } else {
            statementBinder.g(2 + start);
        }

        // A null lastCheck is bound as NULL without reaching the converter; last_check is the only
        // column other than id that v allows to be NULL.
        final Long refdLong = model.lastCheck != null ? dateConverter.a(model.lastCheck) : null;
        if (refdLong != null) {
            statementBinder.e(3 + start, refdLong);
        } else {
            statementBinder.g(3 + start);
        }

        // data and version must be set before inserting, because v declares both NOT NULL and a
        // null value is bound as NULL here.
        if (model.version != null) {
            statementBinder.b(4 + start, model.version);
        } else {
            statementBinder.g(4 + start);
        }

    }

    /**
     * Binds the {@link CreditEntryData} to the {@link android.content.ContentValues}.
     */
    public final void toContentValues(@androidx.annotation.NonNull()
                                      android.content.ContentValues contentValues, @androidx.annotation.NonNull()
                                              CreditEntryData model) {
        // The column names come from CreditEntryDataColumns and match those in v and y; null
        // handling is the same as in f.
        contentValues.put(app.fax3.CreditEntryDataColumns.idProperty.a(), model.entryId);
        if (model.data != null) {
            contentValues.put(app.fax3.CreditEntryDataColumns.dataProperty.a(), model.data);
        } else {
            contentValues.putNull(app.fax3.CreditEntryDataColumns.dataProperty.a());
        }

        final Long refdLong = model.lastCheck != null ? dateConverter.a(model.lastCheck) : null;
        if (refdLong != null) {
            contentValues.put(app.fax3.CreditEntryDataColumns.lastCheckProperty.a(), refdLong);
        } else {
            contentValues.putNull(app.fax3.CreditEntryDataColumns.lastCheckProperty.a());
        }

        if (model.version != null) {
            contentValues.put(app.fax3.CreditEntryDataColumns.versionProperty.a(), model.version);
        } else {
            contentValues.putNull(app.fax3.CreditEntryDataColumns.versionProperty.a());
        }

    }

    /**
     * Returns whether a row with the model's primary key exists in the DB.
     */
    @Override
    public final boolean j(@androidx.annotation.NonNull()
                           CreditEntryData model, @androidx.annotation.NonNull()
                                   ee.g_2 wrapper) {
        yd.c_2[] properties = {xd.i_2.i()};
        // Selects from CreditEntryData, filters with the key condition from m, and treats any
        // count above zero as present.
        return new xd.n_2(properties).a(app.fax3.CreditEntryData.class).l(m(model)).c(wrapper) > 0L;
    }

    /**
     * Returns the condition group matching the model's primary key.
     */
    @androidx.annotation.NonNull()
    @Override
    public final xd.e_2 m(@androidx.annotation.NonNull()
                                     CreditEntryData model) {
        xd.e_2 c = xd.e_2.y();
        // Matches on id alone, so a model whose entryId was never set matches a row with id 0 if
        // one exists.
        c.u(app.fax3.CreditEntryDataColumns.idProperty.c(model.entryId));
        return c;
    }

    /**
     * Converts a {@link android.database.Cursor} another to a {@link CreditEntryData} for regular querying.
     */
    @Override
    public final void p(@androidx.annotation.NonNull()
                        android.database.Cursor cursor, @androidx.annotation.NonNull()
                                CreditEntryData model) {
        // Each column is found by name, so the cursor may hold the columns in any order or only
        // some of them. A missing or NULL column resets its field to 0 or null instead of keeping
        // the model's earlier value.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.entryId = cursor.getLong(index_id);
        } else {
            model.entryId = 0;
        }

        int index_data = cursor.getColumnIndex("data");
        if (index_data != -1 && !cursor.isNull(index_data)) {
            model.data = cursor.getString(index_data);
        } else {
            model.data = null;
        }

        int index_lastCheck = cursor.getColumnIndex("last_check");
        if (index_lastCheck != -1 && !cursor.isNull(index_lastCheck)) {
            // Reverses the conversion that f and toContentValues apply when writing.
            model.lastCheck = dateConverter.b(cursor.getLong(index_lastCheck));
        } else {
            model.lastCheck = null;
        }

        int index_version = cursor.getColumnIndex("version");
        if (index_version != -1 && !cursor.isNull(index_version)) {
            model.version = cursor.getString(index_version);
        } else {
            model.version = null;
        }

    }

    /**
     * Creates an instance of {@link CreditEntryData}
     */
    @androidx.annotation.NonNull()
    @Override
    public final CreditEntryData s() {
        return new app.fax3.CreditEntryData();
    }

    /**
     * @return The table name in DB for this object.
     */
    @androidx.annotation.NonNull()
    @Override
    public final String d() {
        return "`CreditEntryData`";
    }

    /**
     * @return The {@link Class} that this Adapter adapts.
     */
    @androidx.annotation.NonNull()
    @Override
    public final Class<app.fax3.CreditEntryData> l() {
        return app.fax3.CreditEntryData.class;
    }

    /**
     * @return The query used to create the table
     */
    @androidx.annotation.NonNull()
    @Override
    public final String v() {
        // id is the INTEGER primary key; data and version are NOT NULL, so last_check is the only
        // other column that may be NULL.
        String creationQuery = "CREATE TABLE IF NOT EXISTS `CreditEntryData`(`id` INTEGER,`data` TEXT NOT NULL,`last_check` INTEGER,`version` "
            + "TEXT NOT NULL, PRIMARY KEY(`id`));";
        return creationQuery;
    }

    /**
     * @return The INSERT INTO query for {@link CreditEntryData}.
     */
    @androidx.annotation.NonNull()
    @Override
    public final String y() {
        // The column order here sets the parameter positions that f binds.
        String insert = "INSERT INTO `CreditEntryData`(`id`,`data`,`last_check`,`version`) VALUES (" + "?,?,?,?)";
        return insert;
    }

}
