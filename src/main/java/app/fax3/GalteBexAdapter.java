/*
 * Converts GalteBex objects to and from rows of the GalteBex table. bindToInsertStatement fills
 * the twenty placeholders of the INSERT text from y(), bindToContentValues puts the same twenty
 * values into a ContentValues map, and loadFromCursor reads them back by column name. The five
 * Date fields pass through the DateConverter as longs, and the five Boolean fields pass through
 * the Boolean type converter as Integers. delete, D, F and C apply a call to each recipient and
 * attachment before handing the parent to the superclass.
 */
package app.fax3;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

import ce.BaseModel;
import ce.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.converter.DateConverter;
import xd.ConditionGroup;
import xd.Method;
import xd.Select;
import yd.IProperty;

/**
 * Maps GalteBex to the `GalteBex` table. The creation query, the INSERT in y(), the bind indexes and
 * the cursor column names must agree in order and spelling, so adding a field means updating all
 * four.
 */
public final class GalteBexAdapter extends ModelAdapter<GalteBex> {

    /**
     * Converter for the Date columns.
     */
    private final DateConverter converter;

    /**
     * Creates the adapter for the given database definition, taking the Date converter from the holder.
     *
     * @param holder             holder that supplies the type converters
     * @param databaseDefinition the definition of the database that contains the model class
     */
    public GalteBexAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // One DateConverter instance serves all five Date columns in binding, ContentValues and
        // cursor reading; the cast throws ClassCastException if the holder returns another
        // converter type.
        converter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    /**
     * Binds each column at start plus its 1-based position in the INSERT from y(), so with start 0
     * id lands at 1 and cancel_date at 20. Null fields bind NULL, except pages, which is an int
     * and always bound, and enable_schedule, which binds 0. A NULL reaching a column declared NOT
     * NULL in getCreationQuery, such as subject or completed, is rejected by the database.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statementBinder, GalteBex model, int start) {
        String gs = model.id;
        if (gs != null) {
            statementBinder.bindString(start + 1, gs);
        } else {
            statementBinder.bindNull(start + 1);
        }
        // createDate becomes a Long through the DateConverter; a null Date skips the converter and
        // yields NULL.
        Date ssss = model.createDate;
        Long ss;
        if (ssss != null) {
            ss = converter.getDBValue(ssss);
        } else {
            ss = null;
        }
        if (ss != null) {
            statementBinder.bindLong(start + 2, ss);
        } else {
            statementBinder.bindNull(start + 2);
        }
        String ass = model.subject;
        if (ass != null) {
            statementBinder.bindString(start + 3, ass);
        } else {
            statementBinder.bindNull(start + 3);
        }
        String ddd = model.message;
        if (ddd != null) {
            statementBinder.bindString(start + 4, ddd);
        } else {
            statementBinder.bindNull(start + 4);
        }
        String dddd = model.status;
        if (dddd != null) {
            statementBinder.bindString(start + 5, dddd);
        } else {
            statementBinder.bindNull(start + 5);
        }
        // The Boolean converter's result is cast to Integer and bound as a long; bb and ff are
        // reused for every later Boolean column.
        Boolean bb = model.faxAttachmentOnly;
        Integer ff;
        if (bb != null) {
            ff = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(bb);
        } else {
            ff = null;
        }
        if (ff != null) {
            statementBinder.bindLong(start + 6, ff);
        } else {
            statementBinder.bindNull(start + 6);
        }

        // ddd is reused for every later String column, just as bb, ff and ss are reused below;
        // each column assigns its variable on both branches before the null check, so no earlier
        // column's value carries over.
        ddd = model.jobId;
        if (ddd != null) {
            statementBinder.bindString(start + 7, ddd);
        } else {
            statementBinder.bindNull(start + 7);
        }

        bb = model.completed;
        if (bb != null) {
            ff = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(bb);
        } else {
            ff = null;
        }
        if (ff != null) {
            statementBinder.bindLong(start + 8, ff);
        } else {
            statementBinder.bindNull(start + 8);
        }



        bb = model.notExist;
        if (bb != null) {
            ff = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(bb);
        } else {
            ff = null;
        }
        if (ff != null) {
            statementBinder.bindLong(start + 9, ff);
        } else {
            statementBinder.bindNull(start + 9);
        }


        ddd = model.refNo;
        if (ddd != null) {
            statementBinder.bindString(start + 10, ddd);
        } else {
            statementBinder.bindNull(start + 10);
        }

        // ss, first used for createDate, is reassigned here and for each later Date before its
        // null check.
        Date estCompleted = model.estimatedCompletedOn;
        if (estCompleted != null) {
            ss = converter.getDBValue(estCompleted);
        } else {
            ss = null;
        }
        if (ss != null) {
            statementBinder.bindLong(start + 11, ss);
        } else {
            statementBinder.bindNull(start + 11);
        }

        bb = model.submitted;
        if (bb != null) {
            ff = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(bb);
        } else {
            ff = null;
        }
        if (ff != null) {
            statementBinder.bindLong(start + 12, ff);
        } else {
            statementBinder.bindNull(start + 12);
        }


        Date endOn = model.endOn;
        if (endOn != null) {
            ss = converter.getDBValue(endOn);
        } else {
            ss = null;
        }
        if (ss != null) {
            statementBinder.bindLong(start + 13, ss);
        } else {
            statementBinder.bindNull(start + 13);
        }



        // errorMessage binds at 14, after endOn at 13, because the INSERT lists end_on before
        // error_message, not because of field order in GalteBex.
        ddd = model.errorMessage;
        if (ddd != null) {
            statementBinder.bindString(start + 14, ddd);
        } else {
            statementBinder.bindNull(start + 14);
        }




        // pages is a primitive int, so it has no null branch; an unset value binds 0.
        statementBinder.bindLong(start + 15, model.pages);




        ddd = model.from;
        if (ddd != null) {
            statementBinder.bindString(start + 16, ddd);
        } else {
            statementBinder.bindNull(start + 16);
        }

        ddd = model.coverPageId;
        if (ddd != null) {
            statementBinder.bindString(start + 17, ddd);
        } else {
            statementBinder.bindNull(start + 17);
        }

        bb = model.enableSchedule;
        if (bb != null) {
            ff = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(bb);
        } else {
            ff = null;
        }
        // Unlike the other nullable columns, a null enableSchedule binds 0 rather than NULL, so
        // this method never writes NULL into enable_schedule.
        if (ff != null) {
            statementBinder.bindLong(start + 18, ff);
        } else {
            statementBinder.bindLong(start + 18, 0);
        }

        // The local named enableSchedule holds scheduleDate, which binds at position 19.
        Date enableSchedule = model.scheduleDate;
        if (enableSchedule != null) {
            ss = converter.getDBValue(enableSchedule);
        } else {
            ss = null;
        }
        if (ss != null) {
            statementBinder.bindLong(start + 19, ss);
        } else {
            statementBinder.bindNull(start + 19);
        }

        Date cancelDate = model.cancelDate;
        if (cancelDate != null) {
            ss = converter.getDBValue(cancelDate);
        } else {
            ss = null;
        }
        if (ss != null) {
            statementBinder.bindLong(start + 20, ss);
        } else {
            statementBinder.bindNull(start + 20);
        }



    }

    /**
     * Delegates to bindToContentValues so both entry points write identical keys and values.
     */
    @Override
    public final void a(ContentValues values, GalteBex model) {
        bindToContentValues(values, model);
    }

    /**
     * Writes the same twenty values under keys supplied by SentFaxProperties, following the
     * insert's null rules: null fields become putNull, pages is always put, and a null
     * enableSchedule is stored as 0. Each SentFaxProperties entry has to name the column that
     * getCreationQuery declares, or the value lands under a different key.
     */
    public final void bindToContentValues(ContentValues contentValues, GalteBex model) {
        if (model.id == null) {
            contentValues.putNull(SentFaxProperties.idProperty.a());
        } else {
            contentValues.put(SentFaxProperties.idProperty.a(), model.id);
        }
        Long d;
        if (model.createDate == null) {
            d = null;
        } else {
            d = converter.getDBValue(model.createDate);
        }
        if (d != null) {
            contentValues.put(SentFaxProperties.createDateProperty.a(), d);
        } else {
            contentValues.putNull(SentFaxProperties.createDateProperty.a());
        }
        if (model.subject == null) {
            contentValues.putNull(SentFaxProperties.subjectProperty.a());
        } else {
            contentValues.put(SentFaxProperties.subjectProperty.a(), model.subject);
        }
        if (model.message == null) {
            contentValues.putNull(SentFaxProperties.messageProperty.a());
        } else {
            contentValues.put(SentFaxProperties.messageProperty.a(), model.message);
        }
        if (model.status == null) {
            contentValues.putNull(SentFaxProperties.statusProperty.a());
        } else {
            contentValues.put(SentFaxProperties.statusProperty.a(), model.status);
        }
        // ff is shared by all five Boolean columns below and is set on both branches each time.
        Integer ff;
        if (model.faxAttachmentOnly != null) {
            ff = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.faxAttachmentOnly);
        } else {
            ff = null;
        }
        if (ff != null) {
            contentValues.put(SentFaxProperties.faxAttachmentOnlyProperty.a(), ff);
        } else {
            contentValues.putNull(SentFaxProperties.faxAttachmentOnlyProperty.a());
        }

        if (model.jobId == null) {
            contentValues.putNull(SentFaxProperties.jobIdProperty.a());
        } else {
            contentValues.put(SentFaxProperties.jobIdProperty.a(), model.jobId);
        }



        if (model.completed != null) {
            ff = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.completed);
        } else {
            ff = null;
        }
        if (ff != null) {
            contentValues.put(SentFaxProperties.completedProperty.a(), ff);
        } else {
            contentValues.putNull(SentFaxProperties.completedProperty.a());
        }


        if (model.notExist != null) {
            ff = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.notExist);
        } else {
            ff = null;
        }
        if (ff != null) {
            contentValues.put(SentFaxProperties.notExistProperty.a(), ff);
        } else {
            contentValues.putNull(SentFaxProperties.notExistProperty.a());
        }
        if (model.refNo == null) {
            contentValues.putNull(SentFaxProperties.refNoProperty.a());
        } else {
            contentValues.put(SentFaxProperties.refNoProperty.a(), model.refNo);
        }


        Long estCompleted;
        if (model.estimatedCompletedOn == null) {
            estCompleted = null;
        } else {
            estCompleted = converter.getDBValue(model.estimatedCompletedOn);
        }
        if (estCompleted != null) {
            contentValues.put(SentFaxProperties.estimatedCompletedOnProperty.a(), estCompleted);
        } else {
            contentValues.putNull(SentFaxProperties.estimatedCompletedOnProperty.a());
        }


        if (model.submitted != null) {
            ff = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.submitted);
        } else {
            ff = null;
        }
        if (ff != null) {
            contentValues.put(SentFaxProperties.submittedProperty.a(), ff);
        } else {
            contentValues.putNull(SentFaxProperties.submittedProperty.a());
        }


        Long endOn;
        if (model.endOn == null) {
            endOn = null;
        } else {
            endOn = converter.getDBValue(model.endOn);
        }
        if (endOn != null) {
            contentValues.put(SentFaxProperties.endOnProperty.a(), endOn);
        } else {
            contentValues.putNull(SentFaxProperties.endOnProperty.a());
        }


        if (model.errorMessage == null) {
            contentValues.putNull(SentFaxProperties.errorMessageProperty.a());
        } else {
            contentValues.put(SentFaxProperties.errorMessageProperty.a(), model.errorMessage);
        }


        // pages is an int, so no null check is needed and 0 is written when unset.
        contentValues.put(SentFaxProperties.pagesProperty.a(), model.pages);


        if (model.from == null) {
            contentValues.putNull(SentFaxProperties.fromProperty.a());
        } else {
            contentValues.put(SentFaxProperties.fromProperty.a(), model.from);
        }

        if (model.coverPageId == null) {
            contentValues.putNull(SentFaxProperties.coverPageIdProperty.a());
        } else {
            contentValues.put(SentFaxProperties.coverPageIdProperty.a(), model.coverPageId);
        }


        if (model.enableSchedule != null) {
            ff = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.enableSchedule);
        } else {
            ff = null;
        }
        // A null enableSchedule is stored as 0 here too, keeping ContentValues and the insert path
        // consistent.
        if (ff != null) {
            contentValues.put(SentFaxProperties.enableScheduleProperty.a(), ff);
        } else {
            contentValues.put(SentFaxProperties.enableScheduleProperty.a(), 0);
        }


        Long enableSchedule;
        if (model.scheduleDate == null) {
            enableSchedule = null;
        } else {
            enableSchedule = converter.getDBValue(model.scheduleDate);
        }
        if (enableSchedule != null) {
            contentValues.put(SentFaxProperties.scheduleDateProperty.a(), enableSchedule);
        } else {
            contentValues.putNull(SentFaxProperties.scheduleDateProperty.a());
        }


        Long cancelDate;
        if (model.cancelDate == null) {
            cancelDate = null;
        } else {
            cancelDate = converter.getDBValue(model.cancelDate);
        }
        if (cancelDate != null) {
            contentValues.put(SentFaxProperties.cancelDateProperty.a(), cancelDate);
        } else {
            contentValues.putNull(SentFaxProperties.cancelDateProperty.a());
        }
    }

    /**
     * Counts rows using the id condition from getPrimaryConditionGroup and reports true for a
     * count above zero; a model whose id is not yet stored gives 0 and therefore false.
     */
    @Override
    public final boolean exists(GalteBex model, DatabaseWrapper databaseWrapper) {
        IProperty countProperty = Method.count();
        IProperty[] properties = {countProperty};
        return new Select(properties).a(GalteBex.class).l(getPrimaryConditionGroup(model)).c(databaseWrapper) > 0;
    }

    /**
     * Deletes every recipient and attachment before the parent row. Each getter builds its list
     * first when the field is null, so children not yet loaded are still visited; each element
     * must be a BaseModel or the cast throws.
     */
    @Override
    public final void delete(GalteBex model, DatabaseWrapper databaseWrapper) {


        if (model.getRecipients() != null) {
            for (Object each : model.getRecipients()) {
                BaseModel e = (BaseModel) each;
                e.delete(databaseWrapper);
            }
        }
        // Clearing the cache makes a later getRecipients call rebuild the list instead of
        // returning objects just deleted.
        model.recipients = null;

        if (model.getAttachments() != null) {
            for (Object each : model.getAttachments()) {
                BaseModel e = (BaseModel) each;
                e.delete(databaseWrapper);
            }
        }
        model.attachments = null;


        // The superclass runs only after both child loops finish; an exception from a child delete
        // propagates before the parent is touched.
        super.delete(model, databaseWrapper);
    }

    /**
     * Reads each column by name; getColumnIndex returns -1 when the cursor lacks the column, and a
     * missing or SQL NULL column sets the field to null, replacing the defaults from newInstance,
     * so subject becomes null rather than "". pages, an int, falls back to 0 instead.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, GalteBex model) {
        Integer i;
        int aux = cursor.getColumnIndex("id");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.id = cursor.getString(aux);
        } else {
            model.id = null;
        }
        // Column names must match getCreationQuery exactly: createDate and faxAttachmentOnly keep
        // camel case, while the later multi-word columns use snake case such as job_id.
        aux = cursor.getColumnIndex("createDate");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.createDate = converter.getModelValue(cursor.getLong(aux));
        } else {
            model.createDate = null;
        }
        aux = cursor.getColumnIndex("subject");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.subject = cursor.getString(aux);
        } else {
            model.subject = null;
        }
        aux = cursor.getColumnIndex("message");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.message = cursor.getString(aux);
        } else {
            model.message = null;
        }
        aux = cursor.getColumnIndex("status");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.status = cursor.getString(aux);
        } else {
            model.status = null;
        }


        // Booleans are read as an int first, then turned back into a Boolean by the same type
        // converter used when binding; a NULL column leaves the field null instead of false.
        aux = cursor.getColumnIndex("faxAttachmentOnly");
        if (aux != -1 && !cursor.isNull(aux)) {
            i = (int) cursor.getInt(aux);
        } else {
            i = null;
        }
        if (i != null) {
            model.faxAttachmentOnly = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(i);
        } else {
            model.faxAttachmentOnly = null;
        }
        aux = cursor.getColumnIndex("job_id");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.jobId = cursor.getString(aux);
        } else {
            model.jobId = null;
        }




        aux = cursor.getColumnIndex("completed");
        if (aux != -1 && !cursor.isNull(aux)) {
            i = (int) cursor.getInt(aux);
        } else {
            i = null;
        }
        if (i != null) {
            model.completed = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(i);
        } else {
            model.completed = null;
        }


        aux = cursor.getColumnIndex("not_exist");
        if (aux != -1 && !cursor.isNull(aux)) {
            i = (int) cursor.getInt(aux);
        } else {
            i = null;
        }
        if (i != null) {
            model.notExist = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(i);
        } else {
            model.notExist = null;
        }
        aux = cursor.getColumnIndex("ref_no");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.refNo = cursor.getString(aux);
        } else {
            model.refNo = null;
        }


        aux = cursor.getColumnIndex("estimated_completed_on");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.estimatedCompletedOn = converter.getModelValue(cursor.getLong(aux));
        } else {
            model.estimatedCompletedOn = null;
        }

        aux = cursor.getColumnIndex("submitted");
        if (aux != -1 && !cursor.isNull(aux)) {
            i = (int) cursor.getInt(aux);
        } else {
            i = null;
        }
        if (i != null) {
            model.submitted = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(i);
        } else {
            model.submitted = null;
        }

        aux = cursor.getColumnIndex("end_on");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.endOn = converter.getModelValue(cursor.getLong(aux));
        } else {
            model.endOn = null;
        }



        aux = cursor.getColumnIndex("error_message");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.errorMessage = cursor.getString(aux);
        } else {
            model.errorMessage = null;
        }


        // A missing or NULL pages column becomes 0, since the field cannot hold null.
        aux = cursor.getColumnIndex("pages");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.pages = cursor.getInt(aux);
        } else {
            model.pages = 0;
        }





        aux = cursor.getColumnIndex("from");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.from = cursor.getString(aux);
        } else {
            model.from = null;
        }


        aux = cursor.getColumnIndex("cover_page_id");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.coverPageId = cursor.getString(aux);
        } else {
            model.coverPageId = null;
        }



        // Both write paths store 0 for a null enableSchedule, so this branch sets null only for a
        // NULL or missing column.
        aux = cursor.getColumnIndex("enable_schedule");
        if (aux != -1 && !cursor.isNull(aux)) {
            i = (int) cursor.getInt(aux);
        } else {
            i = null;
        }
        if (i != null) {
            model.enableSchedule = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(i);
        } else {
            model.enableSchedule = null;
        }


        aux = cursor.getColumnIndex("schedule_date");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.scheduleDate = converter.getModelValue(cursor.getLong(aux));
        } else {
            model.scheduleDate = null;
        }


        aux = cursor.getColumnIndex("cancel_date");
        if (aux != -1 && !cursor.isNull(aux)) {
            model.cancelDate = converter.getModelValue(cursor.getLong(aux));
        } else {
            model.cancelDate = null;
        }


    }

    /**
     * Identifies a row by id alone, matching PRIMARY KEY(`id`) in getCreationQuery; exists relies
     * on this group.
     */
    @Override
    public final ConditionGroup getPrimaryConditionGroup(GalteBex model) {
        ConditionGroup clause = ConditionGroup.y();
        clause.u(SentFaxProperties.idProperty.c(model.id));

        return clause;
    }

    /**
     * IF NOT EXISTS makes repeated calls leave an existing table in place. Nine columns are NOT
     * NULL, so their fields must be non-null when saving; `from` needs its backticks because FROM
     * is an SQL keyword.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `GalteBex`(`id` TEXT,`createDate` INTEGER NOT NULL,`subject` TEXT NOT NULL,`message` TEXT NOT NULL,`status` TEXT NOT NULL,`faxAttachmentOnly` INTEGER NOT NULL,`job_id` TEXT NOT NULL,`completed` INTEGER NOT NULL,`not_exist` INTEGER NOT NULL,`ref_no` TEXT,`estimated_completed_on` INTEGER,`submitted` INTEGER NOT NULL,`end_on` INTEGER,`error_message` TEXT,`pages` INTEGER,`from` TEXT,`cover_page_id` TEXT,`enable_schedule` INTEGER,`schedule_date` INTEGER,`cancel_date` INTEGER, PRIMARY KEY(`id`));";
    }

    /**
     * Lists the twenty columns in the order of the start + 1 to start + 20 binds in
     * bindToInsertStatement; reordering either one shifts every later value into the wrong column.
     */
    @Override
    public final String y() {
        return "INSERT INTO `GalteBex`(`id`,`createDate`,`subject`,`message`,`status`,`faxAttachmentOnly`,`job_id`,`completed`,`not_exist`,`ref_no`,`estimated_completed_on`,`submitted`,`end_on`,`error_message`,`pages`,`from`,`cover_page_id`,`enable_schedule`,`schedule_date`,`cancel_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Calls p on each recipient and attachment, loading the lists through the getters when needed,
     * then passes the parent to the superclass's D; unlike delete, it leaves the cached lists in
     * place.
     */
    @Override
    public final void D(GalteBex model, DatabaseWrapper databaseWrapper) {
        if (model.getRecipients() != null) {
            for (Object each : model.getRecipients()) {
                BaseModel e = (BaseModel) each;
                e.p(databaseWrapper);
            }
        }

        if (model.getAttachments() != null) {
            for (Object each : model.getAttachments()) {
                BaseModel e = (BaseModel) each;
                e.p(databaseWrapper);

            }
        }


        super.D(model, databaseWrapper);
    }

    /**
     * Same pattern as D, with q on each child before the superclass's F.
     */
    @Override
    public final void F(GalteBex model, DatabaseWrapper databaseWrapper) {
        if (model.getRecipients() != null) {
            for (Object each : model.getRecipients()) {
                BaseModel e = (BaseModel) each;
                e.q(databaseWrapper);
            }
        }

        if (model.getAttachments() != null) {
            for (Object each : model.getAttachments()) {
                BaseModel e = (BaseModel) each;
                e.q(databaseWrapper);
            }
        }


        super.F(model, databaseWrapper);

    }

    /**
     * Calls a() on each recipient and attachment, then the superclass's C; it takes no
     * DatabaseWrapper, unlike D and F.
     */
    @Override
    public final void C(GalteBex model) {

        if (model.getRecipients() != null) {
            for (Object each : model.getRecipients()) {
                BaseModel e = (BaseModel) each;
                e.a();
            }
        }

        if (model.getAttachments() != null) {
            for (Object each : model.getAttachments()) {
                BaseModel e = (BaseModel) each;
                e.a();
            }
        }

        super.C(model);
    }

    @Override
    public final Class<GalteBex> getModelClass() {
        return GalteBex.class;
    }

    /**
     * A fresh instance carries the field defaults, including a random UUID id, until
     * loadFromCursor overwrites them.
     */
    @Override
    public final GalteBex newInstance() {
        return new GalteBex();
    }

    /**
     * The backticks match the quoting of the table name in getCreationQuery and y().
     */
    @Override
    public final String getTableName() {
        return "`GalteBex`";
    }
}
