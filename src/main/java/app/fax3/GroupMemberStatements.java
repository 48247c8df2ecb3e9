/*
 * Maps a GroupMember object directly to and from the GroupMember table. It binds or fills the four
 * non-id columns, reads a cursor row back into a model, and supplies the table name, CREATE TABLE
 * and INSERT SQL. The bind order in f must match the column list in y. p looks each column up by
 * name, so a cursor may hold the columns in any order.
 */
package app.fax3;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

public final class GroupMemberStatements extends ce.h_2<GroupMember> { private final td.c_2 dateConverter;

  public GroupMemberStatements(com.raizlabs.android.dbflow.config.c_2 databaseHolder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    // The converter is used both ways: Date to Long when writing, and Long back to Date in p.
    dateConverter = (td.c_2) databaseHolder.getTypeConverterForClass(java.util.Date.class);
  }

  @Override
  public final void a(ContentValues values, GroupMember model) {
    values.put(GroupMemberProperties.idProperty.a(), model.itemId);
    fillContentValues(values, model);
  }

  /**
   * Positions run from start+1 to start+4 as favourite_id, createDate, name and fax. Each null
   * field takes the g call at its own position, so no position is left unset.
   */
  @Override
  public final void f(ee.f_2 statement, GroupMember model, int start) {
    de.e_2 favourite = model.favourite;
    if(favourite != null) {
      statement.e(start + 1, favourite.h("id"));
    } else {
      statement.g(start + 1);
    }
    Date createDate = model.createDate;
    // createDate can be null after p reads a NULL column, so it is checked before conversion.
    Long createDateValue = createDate != null ? dateConverter.a(createDate) : null;
    if(createDateValue != null) {
      statement.e(start + 2, createDateValue.longValue());
    } else {
      statement.g(start + 2);
    }
    String name = model.name;
    if(name != null) {
      statement.b(start + 3, name);
    } else {
      statement.g(start + 3);
    }
    String fax = model.fax;
    if(fax != null) {
      statement.b(start + 4, fax);
    } else {
      statement.g(start + 4);
    }
  }

  public final void fillContentValues(ContentValues values, GroupMember model) {
    if(model.favourite != null) {
      values.put(GroupMemberProperties.favouriteIdProperty.a(), model.favourite.h("id"));
    } else {
      values.putNull("`favourite_id`");
    }
    Date createDate = model.createDate;
    Long createDateValue = createDate != null ? dateConverter.a(createDate) : null;
    if(createDateValue != null) {
      values.put(GroupMemberProperties.createDateProperty.a(), createDateValue);
    } else {
      values.putNull(GroupMemberProperties.createDateProperty.a());
    }
    String name = model.name;
    if(name != null) {
      values.put(GroupMemberProperties.nameProperty.a(), name);
    } else {
      values.putNull(GroupMemberProperties.nameProperty.a());
    }
    String fax = model.fax;
    if(fax != null) {
      values.put(GroupMemberProperties.faxProperty.a(), fax);
    } else {
      values.putNull(GroupMemberProperties.faxProperty.a());
    }
  }

  /**
   * An itemId of zero, the default for a new member, returns false without a query.
   */
  @Override
  public final boolean j(GroupMember model, ee.g_2 wrapper) {
    if(model.itemId > 0) {
      yd.c_2[] properties = new yd.c_2[] {
        xd.i_2.i()
      };
      return new xd.n_2(properties).a(GroupMember.class).l(m(model)).c(wrapper) > 0;
    }
    return false;
  }

  @Override
  public final xd.e_2 m(GroupMember model) {
    xd.e_2 clause = xd.e_2.y();
    clause.u(GroupMemberProperties.idProperty.c(model.itemId));
    return clause;
  }

  @Override
  public final void p(Cursor cursor, GroupMember model) {
    int index = cursor.getColumnIndex("favourite_id");

    // favourite is set only when favourite_id holds a value; otherwise it is reset to null.
    // The fields below are reset the same way. Only the id is loaded into the container.
    if (index != -1 && !cursor.isNull(index)) {
      de.b_2<Favourite> container = new de.b_2<>(Favourite.class);
      container.g("id", cursor.getLong(index));
      model.favourite = container;
    } else {
      model.favourite = null;
    }

    // A missing or NULL id leaves itemId at 0, which j then treats as absent.
    index = cursor.getColumnIndex("id");
    if(index != -1 && !cursor.isNull(index)) {
      model.itemId = cursor.getLong(index);
    } else {
      model.itemId = 0;
    }
    // A missing or NULL createDate sets the field to null rather than a new Date; f and
    // fillContentValues check for that before converting.
    index = cursor.getColumnIndex("createDate");
    if(index != -1 && !cursor.isNull(index)) {
      model.createDate = dateConverter.b(cursor.getLong(index));
    } else {
      model.createDate = null;
    }
    index = cursor.getColumnIndex("name");
    if(index != -1 && !cursor.isNull(index)) {
      model.name = cursor.getString(index);
    } else {
      model.name = null;
    }
    index = cursor.getColumnIndex("fax");
    if(index != -1 && !cursor.isNull(index)) {
      model.fax = cursor.getString(index);
    } else {
      model.fax = null;
    }
  }

  @Override
  public final GroupMember s() {
    return new GroupMember();
  }

  /**
   * Stores any Number as a long id; for example, an Integer 7 becomes 7L.
   */
  @Override
  public final void b(GroupMember model, Number number) {
    model.itemId = number.longValue();
  }

  @Override
  public final String d() {
    return "`GroupMember`";
  }

  @Override
  public final Class<GroupMember> l() {
    return GroupMember.class;
  }

  /**
   * id is an INTEGER PRIMARY KEY AUTOINCREMENT, and createDate, name and fax are NOT NULL, so a
   * stored row needs values for those three. favourite_id is a nullable reference to the id of the
   * table FlowManager.j names for Favourite, with no action on update or delete.
   */
  @Override
  public final String v() {
    return "CREATE TABLE IF NOT EXISTS `GroupMember`(`favourite_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`createDate` INTEGER NOT NULL,`name` TEXT NOT NULL,`fax` TEXT NOT NULL, FOREIGN KEY(`favourite_id`) REFERENCES " + FlowManager.j(Favourite.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  /**
   * Lists the same four columns in the same order that f binds them; id is omitted and assigned by
   * the table.
   */
  @Override
  public final String y() {
    return "INSERT INTO `GroupMember`(`favourite_id`,`createDate`,`name`,`fax`) VALUES (?,?,?,?)";
  }

}
