/*
 * Maps MessageBase objects to and from the `Recipient` SQLite table through DBFlow. f binds the
 * model's fields to the 17 placeholders of the INSERT statement from y(). bindToInsertValues,
 * which a reaches, puts the same fields into ContentValues. p copies a cursor row back into a
 * model. Date fields pass through the shared dateConverter, and the read flag passes through
 * FlowManager's Boolean converter. m builds the primary-key condition on `id` from uuid, j uses it
 * to test whether a row exists, and v and d give the table's schema and quoted name.
 */
package app.fax3;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

public final class RecipientAdapter extends ce.h_2<MessageBase> {
  /**
   * Fetched once from the database holder in the constructor and shared by f, bindToInsertValues
   * and p, so Date values are written and read back through the same converter. A Date becomes a
   * Long for the end_on and start_on columns.
   */
  private final td.c_2 dateConverter;

  public RecipientAdapter(DatabaseHolder databaseHolder,
      com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (td.c_2) databaseHolder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void a(ContentValues contentValues, MessageBase model) {
    // Delegates all work to bindToInsertValues, so the ContentValues path and the statement path
    // in f must map every field to the same column.
    bindToInsertValues(contentValues, model);
    
  }

  /**
   * Binds the model's columns to the insert statement, starting after the given offset.
   */
  @Override
  public final void f(ee.f_2 sqLiteStatement, MessageBase model, int start) {
    // Each placeholder index is the column's position in the INSERT from y() plus start. With
    // start 0, relation's id goes to placeholder 1 (galtebex_id) and recipient goes to 17 (csid).
    // A missing relation and a relation without an id entry are bound the same way.
    if (model.relation != null) {
      if (model.relation.c("id") != null) {
        sqLiteStatement.b(1 + start, model.relation.c("id"));
      } else {
        sqLiteStatement.g(1 + start);
      }
    } else {
      sqLiteStatement.g(1 + start);
    }

    if (model.uuid != null) {
      sqLiteStatement.b(2 + start, model.uuid);
    } else {
      sqLiteStatement.g(2 + start);
    }

    if (model.subject != null) {
      sqLiteStatement.b(3 + start, model.subject);
    } else {
      sqLiteStatement.g(3 + start);
    }

    if (model.message != null) {
      sqLiteStatement.b(4 + start, model.message);
    } else {
      sqLiteStatement.g(4 + start);
    }

    // read is turned into an Integer by FlowManager's Boolean converter, which is looked up on
    // each call. A null read skips the converter.
    Integer completed;
    if (model.read != null) {
      completed = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).a(model.read);
    } else {
      completed = null;
    }
    if (completed != null) {
      sqLiteStatement.e(5 + start, completed);
    } else {
      sqLiteStatement.g(5 + start);
    }

    if (model.category != null) {
      sqLiteStatement.b(6 + start, model.category);
    } else {
      sqLiteStatement.g(6 + start);
    }

    // lastSyncDate is stored in the end_on column after dateConverter turns it into a Long.
    Long end_on;
    if (model.lastSyncDate != null) {
      end_on = dateConverter.a(model.lastSyncDate);
    } else {
      end_on = null;
    }
    if (end_on != null) {
      sqLiteStatement.e(7 + start, end_on);
    } else {
      sqLiteStatement.g(7 + start);
    }

    if (model.tag != null) {
      sqLiteStatement.b(8 + start, model.tag);
    } else {
      sqLiteStatement.g(8 + start);
    }

    // sizeBytes, lastModified, score, timestamp and starred are primitives, so they are bound
    // without a null branch.
    sqLiteStatement.e(9 + start, model.sizeBytes);

    sqLiteStatement.e(10 + start, model.lastModified);

    if (model.sender != null) {
      sqLiteStatement.b(11 + start, model.sender);
    } else {
      sqLiteStatement.g(11 + start);
    }

    Long start_on;
    if (model.receivedDate != null) {
      start_on = dateConverter.a(model.receivedDate);
    } else {
      start_on = null;
    }
    if (start_on != null) {
      sqLiteStatement.e(12 + start, start_on);
    } else {
      sqLiteStatement.g(12 + start);
    }

    if (model.encodedBody != null) {
      sqLiteStatement.b(13 + start, model.encodedBody);
    } else {
      sqLiteStatement.g(13 + start);
    }

    sqLiteStatement.d(14 + start, model.score);

    sqLiteStatement.e(15 + start, model.timestamp);

    // starred is stored as 1 or 0, and p reads it back as true only when the stored value equals
    // 1.
    sqLiteStatement.e(16 + start, model.starred ? 1L : 0L);

    if (model.recipient != null) {
      sqLiteStatement.b(17 + start, model.recipient);
    } else {
      sqLiteStatement.g(17 + start);
    }

  }

  public final void bindToInsertValues(ContentValues values, MessageBase model) {
    // Writes the same fields to the same columns as f, keyed by the RecipientProperties handles.
    // subject goes to name, message to fax, category to device_port, tag to error, sizeBytes to
    // page_sent, lastModified to retry_count, sender to retry_details, encodedBody to status,
    // score to trans_time, timestamp to version and recipient to csid.
    if (model.relation != null) {
      if (model.relation.c("id") != null) {
        values.put(RecipientProperties.galtebexId.a(), model.relation.c("id"));
      } else {
        values.putNull(RecipientProperties.galtebexId.a());
      }
    } else {
      // This branch uses the column literal while the branch above uses
      // RecipientProperties.galtebexId; both must name the same column.
      values.putNull("`galtebex_id`");
    }

    if (model.uuid != null) {
      values.put(RecipientProperties.id.a(), model.uuid);
    } else {
      values.putNull(RecipientProperties.id.a());
    }

    if (model.subject != null) {
      values.put(RecipientProperties.name.a(), model.subject);
    } else {
      values.putNull(RecipientProperties.name.a());
    }

    if (model.message != null) {
      values.put(RecipientProperties.fax.a(), model.message);
    } else {
      values.putNull(RecipientProperties.fax.a());
    }

    Integer completed;
    if (model.read != null) {
      completed = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).a(model.read);
    } else {
      completed = null;
    }
    if (completed != null) {
      values.put(RecipientProperties.completed.a(), completed);
    } else {
      values.putNull(RecipientProperties.completed.a());
    }

    if (model.category != null) {
      values.put(RecipientProperties.devicePort.a(), model.category);
    } else {
      values.putNull(RecipientProperties.devicePort.a());
    }

    Long end_on;
    if (model.lastSyncDate != null) {
      end_on = dateConverter.a(model.lastSyncDate);
    } else {
      end_on = null;
    }
    if (end_on != null) {
      values.put(RecipientProperties.endOn.a(), end_on);
    } else {
      values.putNull(RecipientProperties.endOn.a());
    }

    if (model.tag != null) {
      values.put(RecipientProperties.error.a(), model.tag);
    } else {
      values.putNull(RecipientProperties.error.a());
    }

    values.put(RecipientProperties.pageSent.a(), model.sizeBytes);

    values.put(RecipientProperties.retryCount.a(), model.lastModified);

    if (model.sender != null) {
      values.put(RecipientProperties.retryDetails.a(), model.sender);
    } else {
      values.putNull(RecipientProperties.retryDetails.a());
    }

    Long start_on;
    if (model.receivedDate != null) {
      start_on = dateConverter.a(model.receivedDate);
    } else {
      start_on = null;
    }
    if (start_on != null) {
      values.put(RecipientProperties.startOn.a(), start_on);
    } else {
      values.putNull(RecipientProperties.startOn.a());
    }

    if (model.encodedBody != null) {
      values.put(RecipientProperties.status.a(), model.encodedBody);
    } else {
      values.putNull(RecipientProperties.status.a());
    }

    values.put(RecipientProperties.transTime.a(), model.score);

    values.put(RecipientProperties.version.a(), model.timestamp);

    // Here starred is put as an int, 1 or 0, which are the same values f binds as a long.
    values.put(RecipientProperties.notExist.a(), model.starred ? 1 : 0);

    if (model.recipient != null) {
      values.put(RecipientProperties.csid.a(), model.recipient);
    } else {
      values.putNull(RecipientProperties.csid.a());
    }

  }

  /**
   * Counts the rows matching the model's primary key and reports whether there is at least one.
   */
  @Override
  public final boolean j(MessageBase model, ee.g_2 wrapper) {
    // Existence is decided only by the primary-key condition from m, that is by uuid. The model's
    // other fields play no part.
    return new xd.n_2(new yd.c_2[]{xd.i_2.i()}).a(MessageBase.class).l(m(model)).c(wrapper) > 0L;
  }

  /**
   * Condition matching the model's primary key column.
   */
  @Override
  public final xd.e_2 m(MessageBase model) {
    xd.e_2 clause = xd.e_2.y();
    // Matches model.uuid against the `id` column, the same key that bindToInsertValues writes
    // under RecipientProperties.id.
    clause.u(RecipientProperties.id.c(model.uuid));
    return clause;
  }

  /**
   * Fills the model from the current cursor row.
   */
  @Override
  public final void p(Cursor cursor, MessageBase model) {
    // Each column is looked up by name, so the cursor may hold any subset of columns in any order.
    // A column that is absent (index -1) or NULL sets a reference field to null and a primitive
    // field to 0 or false, overwriting what the model held. For example, a cursor holding only
    // `id` leaves subject null and sizeBytes 0.
    int index_galtebex_id = cursor.getColumnIndex("galtebex_id");
    // Like the other fields, relation is cleared when galtebex_id is absent or NULL. The reference
    // carries only the id, not a loaded GalteBex.
    if (index_galtebex_id != -1 && !cursor.isNull(index_galtebex_id)) {
      de.b_2<GalteBex> galteBexReference = new de.b_2<>(GalteBex.class);
      galteBexReference.g("id", cursor.getString(index_galtebex_id));
      model.relation = galteBexReference;
    } else {
      model.relation = null;
    }

    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.uuid = cursor.getString(index_id);
    } else {
      model.uuid = null;
    }

    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.subject = cursor.getString(index_name);
    } else {
      model.subject = null;
    }

    int index_fax = cursor.getColumnIndex("fax");
    if (index_fax != -1 && !cursor.isNull(index_fax)) {
      model.message = cursor.getString(index_fax);
    } else {
      model.message = null;
    }

    int index_completed = cursor.getColumnIndex("completed");
    if (index_completed != -1 && !cursor.isNull(index_completed)) {
      // The stored integer goes back through FlowManager's Boolean converter, the reverse of the
      // conversion in f.
      model.read = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).b(cursor.getInt(index_completed));
    } else {
      model.read = null;
    }

    int index_device_port = cursor.getColumnIndex("device_port");
    if (index_device_port != -1 && !cursor.isNull(index_device_port)) {
      model.category = cursor.getString(index_device_port);
    } else {
      model.category = null;
    }

    int index_end_on = cursor.getColumnIndex("end_on");
    if (index_end_on != -1 && !cursor.isNull(index_end_on)) {
      // end_on is read as a long and turned back into a Date by dateConverter, so lastSyncDate
      // round-trips through the same converter used on insert.
      model.lastSyncDate = dateConverter.b(cursor.getLong(index_end_on));
    } else {
      model.lastSyncDate = null;
    }

    int index_error = cursor.getColumnIndex("error");
    if (index_error != -1 && !cursor.isNull(index_error)) {
      model.tag = cursor.getString(index_error);
    } else {
      model.tag = null;
    }

    int index_page_sent = cursor.getColumnIndex("page_sent");
    if (index_page_sent != -1 && !cursor.isNull(index_page_sent)) {
      model.sizeBytes = cursor.getLong(index_page_sent);
    } else {
      model.sizeBytes = 0;
    }

    int index_retry_count = cursor.getColumnIndex("retry_count");
    if (index_retry_count != -1 && !cursor.isNull(index_retry_count)) {
      model.lastModified = cursor.getLong(index_retry_count);
    } else {
      model.lastModified = 0;
    }

    int index_retry_details = cursor.getColumnIndex("retry_details");
    if (index_retry_details != -1 && !cursor.isNull(index_retry_details)) {
      model.sender = cursor.getString(index_retry_details);
    } else {
      model.sender = null;
    }

    int index_start_on = cursor.getColumnIndex("start_on");
    if (index_start_on != -1 && !cursor.isNull(index_start_on)) {
      model.receivedDate = dateConverter.b(cursor.getLong(index_start_on));
    } else {
      model.receivedDate = null;
    }

    int index_status = cursor.getColumnIndex("status");
    if (index_status != -1 && !cursor.isNull(index_status)) {
      model.encodedBody = cursor.getString(index_status);
    } else {
      model.encodedBody = null;
    }

    int index_trans_time = cursor.getColumnIndex("trans_time");
    if (index_trans_time != -1 && !cursor.isNull(index_trans_time)) {
      model.score = cursor.getDouble(index_trans_time);
    } else {
      model.score = 0;
    }

    int index_version = cursor.getColumnIndex("version");
    if (index_version != -1 && !cursor.isNull(index_version)) {
      model.timestamp = cursor.getLong(index_version);
    } else {
      model.timestamp = 0;
    }

    int index_not_exist = cursor.getColumnIndex("not_exist");
    if (index_not_exist != -1 && !cursor.isNull(index_not_exist)) {
      // Any stored value other than 1, such as 2, reads as false.
      model.starred = cursor.getInt(index_not_exist) == 1;
    } else {
      model.starred = false;
    }

    int index_csid = cursor.getColumnIndex("csid");
    if (index_csid != -1 && !cursor.isNull(index_csid)) {
      model.recipient = cursor.getString(index_csid);
    } else {
      model.recipient = null;
    }

  }

  @Override
  public final MessageBase s() {
    // Returns a fresh MessageBase that p can then fill from a cursor row.
    return new MessageBase();
  }

  @Override
  public final String d() {
    // The table name is quoted in backticks, matching the name used in v() and y().
    return "`Recipient`";
  }

  @Override
  public final Class<MessageBase> l() {
    return MessageBase.class;
  }

  /**
   * The referenced table's name comes from FlowManager for GalteBex each time this is called, so
   * it follows the name that class is registered under.
   */
  @Override
  public final String v() {
    // `id` is the primary key and `galtebex_id` references the id column of GalteBex's table; deleting
    // or updating a GalteBex takes no action on these rows.
    return "CREATE TABLE IF NOT EXISTS `Recipient`(`galtebex_id` TEXT,`id` TEXT,`name` TEXT NOT NULL,`fax` TEXT NOT NULL,`completed` INTEGER NOT NULL,`device_port` TEXT NOT NULL,`end_on` INTEGER,`error` TEXT NOT NULL,`page_sent` INTEGER NOT NULL,`retry_count` INTEGER NOT NULL,`retry_details` TEXT NOT NULL,`start_on` INTEGER NOT NULL,`status` TEXT NOT NULL,`trans_time` REAL NOT NULL,`version` INTEGER NOT NULL,`not_exist` INTEGER NOT NULL,`csid` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`galtebex_id`) REFERENCES " + FlowManager.getTableName(GalteBex.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String y() {
    // Lists the 17 columns in the order f binds them. Adding or moving a column means changing the
    // index offsets in f and the key order in bindToInsertValues to match.
    return "INSERT INTO `Recipient`(`galtebex_id`,`id`,`name`,`fax`,`completed`,`device_port`,`end_on`,`error`,`page_sent`,`retry_count`,`retry_details`,`start_on`,`status`,`trans_time`,`version`,`not_exist`,`csid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
