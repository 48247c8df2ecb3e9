/*
 * Does the same row mapping as MessageAdapter, but reads from a de.c_2 holder of named Contact
 * values instead of a Contact object. Values are fetched by column name and turned into statement
 * bindings in f or into ContentValues in putValues, which a reaches. m builds the id clause that j
 * uses. The constructor fills the name-to-type table and fetches the Date converter.
 */
package app.fax3;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.b_2;

import java.util.Date;

import de.d_2;
import ee.f_2;
import ee.g_2;
import xd.e_2;
import xd.i_2;
import xd.n_2;

public final class MessageDefinitionAdapter extends d_2<Contact> {
    private final td.c_2 dateConverter;

    public MessageDefinitionAdapter(com.raizlabs.android.dbflow.config.c_2 dbFlowDatabase, b_2 modelAdapterDefinition) {
        super(modelAdapterDefinition);
        // Records each of the five columns with its Java type in the inherited g; id uses the
        // primitive long type (Long.TYPE), while the others use boxed classes.
        this.g.put("id", Long.TYPE);
        this.g.put("createDate", Date.class);
        this.g.put("subject", String.class);
        this.g.put("message", String.class);
        this.g.put("read", Boolean.class);
        this.dateConverter = (td.c_2) dbFlowDatabase.getTypeConverterForClass(Date.class);
    }

    // Counts the rows matching the primary key held in the values.
    @Override
    public final boolean j(de.c_2<Contact, ?> model, g_2 wrapper) {
        return new n_2(new yd.c_2[]{i_2.i()}).a(Contact.class).l(m(model)).c(wrapper) > 0L;
    }

    @Override
    public final e_2 m(de.c_2<Contact, ?> model) {
        e_2 clause = e_2.y();
        // The id is taken from the named values through h, so the clause matches the row with that
        // id.
        clause.u(MessageColumns.idProperty.c(model.h("id")));
        return clause;
    }

    @Override
    public final Class<Contact> l() {
        return Contact.class;
    }

    @Override
    public final void a(ContentValues contentValues, de.c_2<Contact, ?> modelValues) {
        putValues(contentValues, modelValues);
    }

    /**
     * Uses the same bind order as MessageAdapter's INSERT: id, createDate, subject, message and
     * read at start+1 to start+5.
     */
    @Override
    public final void f(f_2 sqLiteStatement, de.c_2<Contact, ?> model, int start) {
        sqLiteStatement.e(start + 1, model.h("id"));
        // Unlike MessageAdapter, the date reaches the converter without a null check, so the
        // converter decides what a missing createDate becomes.
        Long value = this.dateConverter.a((Date) model.getValue("createDate"));
        if (value != null) {
            sqLiteStatement.e(start + 2, value.longValue());
        } else {
            sqLiteStatement.g(start + 2);
        }
        String string = model.c("subject");
        if (string != null) {
            sqLiteStatement.b(start + 3, string);
        } else {
            sqLiteStatement.g(start + 3);
        }
        String string2 = model.c("message");
        if (string2 != null) {
            sqLiteStatement.b(start + 4, string2);
        } else {
            sqLiteStatement.g(start + 4);
        }
        // read also reaches the Boolean converter without a null check; a null Integer result
        // takes the g branch.
        Integer value2 = (Integer) FlowManager.k(Boolean.class).a((Object) model.e("read"));
        if (value2 != null) {
            sqLiteStatement.e(start + 5, value2.intValue());
        } else {
            sqLiteStatement.g(start + 5);
        }
    }

    /**
     * Fills ContentValues from the named values, using the same keys and null handling as
     * MessageAdapter.putValues.
     */
    public final void putValues(ContentValues contentValues, de.c_2<Contact, ?> modelValues) {
        contentValues.put(MessageColumns.idProperty.a(), modelValues.h("id"));
        Long value = this.dateConverter.a((Date) modelValues.getValue("createDate"));
        if (value != null) {
            contentValues.put(MessageColumns.createDateProperty.a(),  value);
        } else {
            contentValues.putNull(MessageColumns.createDateProperty.a());
        }
        String string = modelValues.c("subject");
        if (string != null) {
            contentValues.put(MessageColumns.subjectProperty.a(),  string);
        } else {
            contentValues.putNull(MessageColumns.subjectProperty.a());
        }
        String string2 = modelValues.c("message");
        if (string2 != null) {
            contentValues.put(MessageColumns.messageProperty.a(),  string2);
        } else {
            contentValues.putNull(MessageColumns.messageProperty.a());
        }
        Integer value2 = (Integer) FlowManager.k(Boolean.class).a((Object) modelValues.e("read"));
        if (value2 != null) {
            contentValues.put(MessageColumns.readProperty.a(),  value2);
        } else {
            contentValues.putNull(MessageColumns.readProperty.a());
        }
    }
}
