/*
 * Performs the same Favourite table mapping as FavouriteAdapter, but takes values from a DBFlow
 * ModelContainer by column name instead of from Favourite fields. The constructor registers each
 * column's Java type in columnMap, and the bind and put methods fetch values under those same
 * names. Column keys and the id condition again come from JobProperties, and id is left to SQLite
 * on insert.
 */
package app.fax3;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class FavouriteQueryAdapter extends ModelContainerAdapter<Favourite> {
    private final DateConverter dateConverter;

    public FavouriteQueryAdapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Keys registered here must match the names read below with getLongValue, getValue and
        // getStringValue; id and order are primitive long and createDate is a Date.
        this.columnMap.put("id", Long.TYPE);
        this.columnMap.put("createDate", Date.class);
        this.columnMap.put("name", String.class);
        this.columnMap.put("order", Long.TYPE);
        this.dateConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final boolean exists(ModelContainer<Favourite, ?> container, DatabaseWrapper databaseWrapper) {
        // Same guard as FavouriteAdapter: an id of 0 or less reports false without a query.
        return container.getLongValue("id") > 0 && new Select(Method.count()).from(Favourite.class).where(getPrimaryConditionClause(container)).count(databaseWrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<Favourite, ?> container) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(JobProperties.idProperty.eq(container.getLongValue("id")));
        return clause;
    }

    @Override
    public final Class<Favourite> getModelClass() {
        return Favourite.class;
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, ModelContainer<Favourite, ?> container) {
        // id is added only here; putValues omits it, as the insert binding does.
        contentValues.put(JobProperties.idProperty.a(), Long.valueOf(container.getLongValue("id")));
        putValues(contentValues, container);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<Favourite, ?> container, int i) {
        // The container value is cast to Date, so any other type stored under createDate throws
        // ClassCastException.
        Long dbValue = this.dateConverter.getDBValue((Date) container.getValue("createDate"));
        if (dbValue != null) {
            statement.bindLong(i + 1, dbValue.longValue());
        } else {
            statement.bindNull(i + 1);
        }
        String stringValue = container.getStringValue("name");
        if (stringValue != null) {
            statement.bindString(i + 2, stringValue);
        } else {
            statement.bindNull(i + 2);
        }
        // Slots follow FavouriteAdapter's order: createDate, then name, then order as a long.
        statement.bindLong(i + 3, container.getLongValue("order"));
    }

    // Puts every column except the auto-increment id.
    public final void putValues(ContentValues contentValues, ModelContainer<Favourite, ?> container) {
        // Mirrors the insert binding, keyed by JobProperties columns instead of slot positions.
        Long dbValue = this.dateConverter.getDBValue((Date) container.getValue("createDate"));
        if (dbValue != null) {
            contentValues.put(JobProperties.createDateProperty.a(), dbValue.longValue());
        } else {
            contentValues.putNull(JobProperties.createDateProperty.a());
        }
        String stringValue = container.getStringValue("name");
        if (stringValue != null) {
            contentValues.put(JobProperties.nameProperty.a(), stringValue);
        } else {
            contentValues.putNull(JobProperties.nameProperty.a());
        }
        contentValues.put(JobProperties.orderProperty.a(), Long.valueOf(container.getLongValue("order")));
    }
}
