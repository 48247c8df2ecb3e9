/*
 * Maps Favourite objects to a table with an auto-increment id through DBFlow's ModelAdapter. The
 * insert statement leaves id out, and updateAutoIncrement writes the generated key back into
 * itemId. Column keys for ContentValues and the id condition come from JobProperties. The
 * overrides of u, C, D and F pass over the favourite's GroupMember entries, loading them through
 * getEntries if needed, before delegating to the superclass.
 */
package app.fax3;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class FavouriteAdapter extends ModelAdapter<Favourite> {
    /**
     * Turns createDate into the long stored in its INTEGER column and back.
     */
    private final DateConverter dateConverter;

    public FavouriteAdapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        this.dateConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Favourite favourite) {
        // id is put only here; putValues leaves it out so the insert path can let SQLite assign
        // it.
        contentValues.put(JobProperties.idProperty.a(), Long.valueOf(favourite.itemId));
        putValues(contentValues, favourite);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Favourite favourite, int i) {
        // Slots i+1 to i+3 take createDate, name and order, matching the three placeholders of
        // getInsertStatementQuery; id has no slot.
        Long dbValue = favourite.createDate != null ? this.dateConverter.getDBValue(favourite.createDate) : null;
        if (dbValue != null) {
            statement.bindLong(i + 1, dbValue.longValue());
        } else {
            statement.bindNull(i + 1);
        }
        if (favourite.name != null) {
            statement.bindString(i + 2, favourite.name);
        } else {
            statement.bindNull(i + 2);
        }
        statement.bindLong(i + 3, favourite.order);
    }

    // Puts every column except the auto-increment id.
    public final void putValues(ContentValues contentValues, Favourite favourite) {
        Long dbValue = favourite.createDate != null ? this.dateConverter.getDBValue(favourite.createDate) : null;
        if (dbValue != null) {
            contentValues.put(JobProperties.createDateProperty.a(), dbValue.longValue());
        } else {
            contentValues.putNull(JobProperties.createDateProperty.a());
        }
        if (favourite.name != null) {
            contentValues.put(JobProperties.nameProperty.a(), favourite.name);
        } else {
            contentValues.putNull(JobProperties.nameProperty.a());
        }
        contentValues.put(JobProperties.orderProperty.a(), Long.valueOf(favourite.order));
    }

    // Runs the same operation on every entry first, then drops the cached entries.
    @Override
    public final void u(Favourite favourite, DatabaseWrapper databaseWrapper) {
        // getEntries may query the database here if the entries were not loaded; the loop then
        // reuses the cached list.
        if (favourite.getEntries() != null) {
            for (BaseModel member : favourite.getEntries()) {
                member.j(databaseWrapper);
            }
        }
        // Clearing the cache makes the next getEntries call query again, so it sees the member
        // rows as they stand after this call.
        favourite.entries = null;
        super.u(favourite, databaseWrapper);
    }

    @Override
    public final boolean exists(Favourite favourite, DatabaseWrapper databaseWrapper) {
        // An id of 0 or less means not yet inserted and returns false without touching the
        // database; otherwise the row is counted by id.
        return favourite.itemId > 0 && new Select(Method.count()).from(Favourite.class).where(getPrimaryConditionClause(favourite)).count(databaseWrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Favourite favourite) {
        ConditionGroup clause = ConditionGroup.clause();
        // id alone identifies a row, matching its PRIMARY KEY.
        clause.and(JobProperties.idProperty.eq(favourite.itemId));
        return clause;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Favourite favourite) {
        int columnIndex = cursor.getColumnIndex("id");
        // hasValue is used only for the order column and gives the same result as the inline
        // checks above: a missing column or NULL yields 0.
        boolean hasValue = true;
        if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
            favourite.itemId = cursor.getLong(columnIndex);
        } else {
            favourite.itemId = 0;
        }
        columnIndex = cursor.getColumnIndex("createDate");
        if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
            favourite.createDate = this.dateConverter.getModelValue(Long.valueOf(cursor.getLong(columnIndex)));
        } else {
            favourite.createDate = null;
        }
        columnIndex = cursor.getColumnIndex("name");
        if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
            favourite.name = cursor.getString(columnIndex);
        } else {
            favourite.name = null;
        }
        // The SQL quotes order with backticks because ORDER is an SQL keyword; the cursor's column
        // name has no quotes.
        columnIndex = cursor.getColumnIndex("order");
        if (-1 == columnIndex || cursor.isNull(columnIndex)) {
            hasValue = false;
        }
        if (hasValue) {
            favourite.order = cursor.getLong(columnIndex);
        } else {
            favourite.order = 0;
        }
    }

    @Override
    public final Favourite newInstance() {
        // The constructor sets createDate to now and order to that time, but loadFromCursor
        // overwrites all four fields, so those defaults only matter for objects built to be
        // inserted.
        return new Favourite();
    }

    // Runs the same operation on every entry before the favourite itself.
    @Override
    public final void C(Favourite favourite) {
        if (favourite.getEntries() != null) {
            for (BaseModel member : favourite.getEntries()) {
                member.a();
            }
        }
        super.C(favourite);
    }

    // Runs the same operation on every entry before the favourite itself.
    @Override
    public final void D(Favourite favourite, DatabaseWrapper databaseWrapper) {
        if (favourite.getEntries() != null) {
            for (BaseModel member : favourite.getEntries()) {
                member.p(databaseWrapper);
            }
        }
        // Unlike u, this keeps the cached entries, so later calls reuse the same member objects.
        super.D(favourite, databaseWrapper);
    }

    // Runs the same operation on every entry before the favourite itself.
    @Override
    public final void F(Favourite favourite, DatabaseWrapper databaseWrapper) {
        if (favourite.getEntries() != null) {
            for (BaseModel member : favourite.getEntries()) {
                member.q(databaseWrapper);
            }
        }
        super.F(favourite, databaseWrapper);
    }

    @Override
    public final void updateAutoIncrement(Favourite favourite, Number number) {
        // Receives the key SQLite generated for the insert; without it itemId would stay 0 and
        // exists would keep returning false.
        favourite.itemId = number.longValue();
    }

    @Override
    public final String getTableName() {
        return "`Favourite`";
    }

    @Override
    public final Class<Favourite> getModelClass() {
        return Favourite.class;
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT lets SQLite assign id, which is why the insert query omits it; createDate,
        // name and order are NOT NULL.
        return "CREATE TABLE IF NOT EXISTS `Favourite`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`createDate` INTEGER NOT NULL,`name` TEXT NOT NULL,`order` INTEGER NOT NULL);";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Favourite`(`createDate`,`name`,`order`) VALUES (?,?,?)";
    }
}
