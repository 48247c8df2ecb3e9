/*
 * Maps Contact models to and from rows of the `Message` table for DBFlow on top of the base class
 * h_2. The five values go out by two routes: f binds them to a statement, and putValues, reached
 * through a, writes them into ContentValues. p reads them back from a Cursor. m builds the id
 * clause that j uses. Fields map itemId to id, createDate to createDate, name to subject, fax to
 * message and favourite to read, with the date and the boolean passed through converters.
 */
package app.fax3;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.b_2;

import java.util.Date;

import ce.h_2;
import ee.f_2;
import ee.g_2;
import xd.e_2;
import xd.i_2;
import xd.n_2;

public final class MessageAdapter extends h_2<Contact> {
    /**
     * The converter the database returns for Date, fetched once in the constructor; its a gives
     * the Long stored in createDate, and its b rebuilds the Date in p.
     */
    private final td.c_2 dateConverter;

    public MessageAdapter(com.raizlabs.android.dbflow.config.c_2 dbFlowDatabase, b_2 modelAdapterDefinition) {
        super(modelAdapterDefinition);
        this.dateConverter = (td.c_2) dbFlowDatabase.getTypeConverterForClass(Date.class);
    }

    @Override
    public final void a(ContentValues values, Contact model) {
        putValues(values, model);
    }

    /**
     * Binds positions start+1 to start+5 in the column order of the INSERT from y: id, createDate,
     * subject, message, read. A null field takes the g call in place of a value.
     */
    @Override
    public final void f(f_2 sqLiteStatement, Contact model, int start) {
        sqLiteStatement.e(start + 1, model.itemId);
        Date date = model.createDate;
        // A null date skips the converter and ends in the g branch below.
        Long value = (date != null ? this.dateConverter.a(date) : null);
        if (value != null) {
            sqLiteStatement.e(start + 2, value.longValue());
        } else {
            sqLiteStatement.g(start + 2);
        }
        String str = model.name;
        if (str != null) {
            sqLiteStatement.b(start + 3, str);
        } else {
            sqLiteStatement.g(start + 3);
        }
        String str2 = model.fax;
        if (str2 != null) {
            sqLiteStatement.b(start + 4, str2);
        } else {
            sqLiteStatement.g(start + 4);
        }
        Boolean bool = model.favourite;
        // favourite goes through the Boolean converter from FlowManager.k, whose a result is cast
        // to Integer before binding.
        Integer value2 = (bool != null ? (Integer) FlowManager.k(Boolean.class).a((Object) bool) : null);
        if (value2 != null) {
            sqLiteStatement.e(start + 5, value2.intValue());
        } else {
            sqLiteStatement.g(start + 5);
        }
    }

    /**
     * Writes the same five values as f, keyed by the column names from MessageColumns, with
     * putNull wherever f takes the g branch.
     */
    public final void putValues(ContentValues contentValues, Contact model) {
        contentValues.put(MessageColumns.idProperty.a(),  model.itemId);
        Date date = model.createDate;
        Long value = date != null ? dateConverter.a(date) : null;
        if (value != null) {
            contentValues.put(MessageColumns.createDateProperty.a(),  value);
        } else {
            contentValues.putNull(MessageColumns.createDateProperty.a());
        }
        if (model.name != null) {
            contentValues.put(MessageColumns.subjectProperty.a(),  model.name);
        } else {
            contentValues.putNull(MessageColumns.subjectProperty.a());
        }
        if (model.fax != null) {
            contentValues.put(MessageColumns.messageProperty.a(),  model.fax);
        } else {
            contentValues.putNull(MessageColumns.messageProperty.a());
        }
        Boolean bool = model.favourite;
        Integer value2 = bool != null ? (Integer) FlowManager.k(Boolean.class).a((Object) bool) : null;
        if (value2 != null) {
            contentValues.put(MessageColumns.readProperty.a(),  value2);
        } else {
            contentValues.putNull(MessageColumns.readProperty.a());
        }
    }

    // Counts the rows matching the model's primary key.
    @Override
    public final boolean j(Contact model, g_2 wrapper) {
        return new n_2(new yd.c_2[]{i_2.i()}).a(Contact.class).l(m(model)).c(wrapper) > 0L;
    }

    /**
     * The clause depends on itemId alone, so two models with the same itemId match the same row.
     */
    @Override
    public final e_2 m(Contact model) {
        e_2 clause = e_2.y();
        clause.u(MessageColumns.idProperty.c(model.itemId));
        return clause;
    }

    /**
     * Columns are looked up by name. A missing column (index -1) or an SQL NULL resets the field,
     * so itemId becomes 0 and the other four become null, and a reused model keeps no value from
     * an earlier row.
     */
    @Override
    public final void p(Cursor cursor, Contact model) {
        int index = cursor.getColumnIndex("id");
        Boolean bool = null;
        if (index != -1 && !cursor.isNull(index)) {
            model.itemId = cursor.getLong(index);
        } else {
            model.itemId = 0L;
        }
        int index2 = cursor.getColumnIndex("createDate");
        if (index2 != -1 && !cursor.isNull(index2)) {
            model.createDate = this.dateConverter.b(Long.valueOf(cursor.getLong(index2)));
        } else {
            model.createDate = null;
        }
        int index3 = cursor.getColumnIndex("subject");
        if (index3 != -1 && !cursor.isNull(index3)) {
            model.name = cursor.getString(index3);
        } else {
            model.name = null;
        }
        int index4 = cursor.getColumnIndex("message");
        if (index4 != -1 && !cursor.isNull(index4)) {
            model.fax = cursor.getString(index4);
        } else {
            model.fax = null;
        }
        int index5 = cursor.getColumnIndex("read");
        if (index5 != -1 && !cursor.isNull(index5)) {
            // The stored int becomes a Boolean again through the same converter's b; bool stays
            // null otherwise.
            bool = (Boolean) FlowManager.k(Boolean.class).b(cursor.getInt(index5));
        }
        model.favourite = bool;
    }

    @Override
    public final Contact s() {
        return new Contact();
    }

    @Override
    public final String d() {
        return "`Message`";
    }

    @Override
    public final Class<Contact> l() {
        return Contact.class;
    }

    /**
     * id is the primary key and the other four columns are NOT NULL; the column order here matches
     * y, f and putValues.
     */
    @Override
    public final String v() {
        return "CREATE TABLE IF NOT EXISTS `Message`(`id` INTEGER,`createDate` INTEGER NOT NULL,`subject` TEXT NOT NULL,`message` TEXT NOT NULL,`read` INTEGER NOT NULL, PRIMARY KEY(`id`));";
    }

    @Override
    public final String y() {
        return "INSERT INTO `Message`(`id`,`createDate`,`subject`,`message`,`read`) VALUES (?,?,?,?,?)";
    }
}
