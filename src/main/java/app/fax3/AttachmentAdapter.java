package app.fax3;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

/**
 * Maps RecipientBase to the `Attachment` table. Several fields are stored under columns with other
 * names: tag goes to checkSum, count to size, size to pages, deleted to black_and_white and
 * createdOn to order.
 */
public final class AttachmentAdapter extends ce.h_2<RecipientBase> {

  /**
   * No column here needs a type converter, so nothing is read from databaseDefinition.
   */
  public AttachmentAdapter(com.raizlabs.android.dbflow.config.c_2 databaseDefinition, com.raizlabs.android.dbflow.config.b_2 holder) {
    super(holder);
  }



  /**
   * Binds a {@link RecipientBase} to {@link ContentValues}.
   */
  @Override
  public final void a(@NonNull ContentValues contentValues, @NonNull RecipientBase model) {
    toContentValues(contentValues, model);
  }



  /**
   * Binds the {@link RecipientBase} model to an insert statement.
   */
  @Override
  public final void f(@NonNull ee.f_2 statementBinder, @NonNull RecipientBase model, int start) {
    // Positions start+1 to start+8 must follow the column order in y(). A null String is bound as
    // SQL NULL, which the NOT NULL name and checkSum columns reject.
    if (model.id != null) {
      statementBinder.b(1 + start, model.id);
    } else {
      statementBinder.g(1 + start);
    }
    if (model.name != null) {
      statementBinder.b(2 + start, model.name);
    } else {
      statementBinder.g(2 + start);
    }
    if (model.tag != null) {
      statementBinder.b(3 + start, model.tag);
    } else {
      statementBinder.g(3 + start);
    }
    statementBinder.e(4 + start, model.count);
    statementBinder.e(5 + start, model.size);
    // deleted is written as 1 or 0 into black_and_white.
    statementBinder.e(6 + start, model.deleted ? 1 : 0);
    statementBinder.e(7 + start, model.createdOn);
    // Binds the related GalteBex's "id" as galtebex_id. With no relation, or a relation without an id,
    // the column is NULL.
    if (model.galteBexRelation != null && model.galteBexRelation.c("id") != null) {
      statementBinder.b(8 + start, model.galteBexRelation.c("id"));
    } else {
      statementBinder.g(8 + start);
    }
  }

  /**
   * Binds the {@link RecipientBase} to the {@link ContentValues}.
   */
  public final void toContentValues(@NonNull ContentValues contentValues, @NonNull RecipientBase model) {
    // Keys come from AttachmentColumns, so the same field-to-column mapping as in f applies.
    if (model.id != null) {
      contentValues.put(app.fax3.AttachmentColumns.idProperty.a(), model.id);
    } else {
      contentValues.putNull(app.fax3.AttachmentColumns.idProperty.a());
    }

    if (model.name != null) {
      contentValues.put(app.fax3.AttachmentColumns.nameProperty.a(), model.name);
    } else {
      contentValues.putNull(app.fax3.AttachmentColumns.nameProperty.a());
    }

    if (model.tag != null) {
      contentValues.put(app.fax3.AttachmentColumns.checkSumProperty.a(), model.tag);
    } else {
      contentValues.putNull(app.fax3.AttachmentColumns.checkSumProperty.a());
    }

    contentValues.put(app.fax3.AttachmentColumns.sizeProperty.a(), model.count);
    contentValues.put(app.fax3.AttachmentColumns.pagesProperty.a(), model.size);
    contentValues.put(app.fax3.AttachmentColumns.blackAndWhiteProperty.a(), model.deleted ? 1 : 0);
    contentValues.put(app.fax3.AttachmentColumns.orderProperty.a(), model.createdOn);
    if (model.galteBexRelation != null) {
      if (model.galteBexRelation.c("id") != null) {
        contentValues.put(app.fax3.AttachmentColumns.galteBexIdProperty.a(), model.galteBexRelation.c("id"));
      } else {
        contentValues.putNull(app.fax3.AttachmentColumns.galteBexIdProperty.a());
      }
    } else {
      contentValues.putNull("`galtebex_id`");
    }

  }

  /**
   * Returns whether a row with the model's primary key exists in the DB.
   */
  @Override
  public final boolean j(@NonNull RecipientBase model, @NonNull ee.g_2 wrapper) {
    // Counts rows whose id equals model.id. Any count above zero means the row exists.
    yd.c_2[] properties = {xd.i_2.i()};
    return new xd.n_2(properties).a(RecipientBase.class).l(m(model)).c(wrapper) > 0L;
  }

  /**
   * Returns the condition group matching the model's primary key.
   */
  @NonNull
  @Override
  public final xd.e_2 m(@NonNull RecipientBase model) {
    xd.e_2 c =  xd.e_2.y();
    c.u(AttachmentColumns.idProperty.c(model.id));
    return c;
  }

  /**
   * Converts a {@link Cursor} another to a {@link RecipientBase} for regular querying.
   */
  @Override
  public final void p(@NonNull Cursor cursor, @NonNull RecipientBase model) {
    // A column missing from the cursor or holding NULL gives null, 0 or false instead of an error.
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getString(index_id);
    } else {
      model.id = null;
    }

    int index_name = cursor.getColumnIndex("name");
    if(index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }

    int index_checkSum = cursor.getColumnIndex("checkSum");
    if(index_checkSum != -1 && !cursor.isNull(index_checkSum)) {
      model.tag = cursor.getString(index_checkSum);
    } else {
      model.tag = null;
    }

    int index_size = cursor.getColumnIndex("size");
    if(index_size != -1 && !cursor.isNull(index_size)) {
      model.count = cursor.getLong(index_size);
    } else {
      model.count = 0;
    }

    int index_pages = cursor.getColumnIndex("pages");
    if(index_pages != -1 && !cursor.isNull(index_pages)) {
      model.size = cursor.getLong(index_pages);
    } else {
      model.size = 0;
    }

    int index_blackAndWhite = cursor.getColumnIndex("black_and_white");
    if(index_blackAndWhite != -1 && !cursor.isNull(index_blackAndWhite)) {
      // Only a stored 1 reads as true. Any other value gives false.
      model.deleted = cursor.getInt(index_blackAndWhite) == 1;
    } else {
      model.deleted = false;
    }

    int index_order = cursor.getColumnIndex("order");
    if(index_order != -1 && !cursor.isNull(index_order)) {
      model.createdOn = cursor.getLong(index_order);
    } else {
      model.createdOn = 0;
    }

    int index_galteBexRelation = cursor.getColumnIndex("galtebex_id");
    // If galtebex_id is absent or NULL, galteBexRelation is set to null.
    // Otherwise it is replaced by a GalteBex reference whose "id" is the stored galtebex_id.
    if(index_galteBexRelation != -1 && !cursor.isNull(index_galteBexRelation)) {

      int modelAlias0_index_id = index_galteBexRelation;
      de.b_2 modelAlias0 = new de.b_2<app.fax3.GalteBex>(app.fax3.GalteBex.class);
      modelAlias0.g( "id", cursor.getString(modelAlias0_index_id) );
      model.galteBexRelation = modelAlias0;
    } else {
      model.galteBexRelation = null;
    }
  }

  /**
   * Creates an instance of {@link RecipientBase}
   */
  @NonNull
  @Override
  public final RecipientBase s() {
    return new RecipientBase();
  }

  /**
   * @return The table name in DB for this object.
   */
  @NonNull
  @Override
  public final String d() {
    return "`Attachment`";
  }

  /**
   * @return The {@link Class} that this Adapter adapts.
   */
  @NonNull
  @Override
  public final Class<RecipientBase> l() {
    return RecipientBase.class;
  }



  /**
   * @return The query used to create the table
   */
  @NonNull
  @Override
  public final String v() {
    // Every column except id and galtebex_id is NOT NULL. The foreign key points at id in the table
    // FlowManager names for GalteBex, with no action on update or delete.
    String creationQuery = "CREATE TABLE IF NOT EXISTS `Attachment`(`id` TEXT,`name` TEXT NOT NULL,`checkSum` TEXT NOT NULL,`size` INTEGER NOT NULL,"
    + "`pages` INTEGER NOT NULL,`black_and_white` INTEGER NOT NULL,`order` INTEGER NOT NULL,`galtebex_id` TEXT, PRIMARY KEY(`id`), FOREIGN"
    + " KEY(`galtebex_id`) REFERENCES " + com.raizlabs.android.dbflow.config.FlowManager.j(app.fax3.GalteBex.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    return creationQuery;
  }



  /**
   * @return The INSERT INTO query for {@link RecipientBase}.
   */
  @NonNull
  @Override
  public final String y() {
    // This column order sets the placeholder positions that f binds.
    String insert = "INSERT INTO `Attachment`(`id`,`name`,`checkSum`,`size`,`pages`,`black_and_white`,`order`,`galtebex_id`) VALUES ("
    + "?,?,?,?,?,?,?,?)";
    return insert;
  }

}
