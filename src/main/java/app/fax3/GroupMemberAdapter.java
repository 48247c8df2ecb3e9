/*
 * Maps a GroupMember held in a generic model container, read by string keys, to table columns;
 * GroupMemberStatements does the same from a GroupMember object. It binds favourite_id,
 * createDate, name and fax after a given start position, fills ContentValues with the same
 * columns, and builds the id condition that the existence query uses.
 */
package app.fax3;

import android.content.ContentValues;

import java.util.Date;

public final class GroupMemberAdapter extends de.d_2<GroupMember> {
  private final td.c_2 dateConverter;

  /**
   * The keys registered here are the ones the write methods read back from the container. The Date
   * converter is fetched once and reused for createDate.
   */
  public GroupMemberAdapter(com.raizlabs.android.dbflow.config.c_2 databaseHolder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    g.put("favouriteForeignKeyContainer", de.b_2.class);
    g.put("id", long.class);
    g.put("createDate", Date.class);
    g.put("name", String.class);
    g.put("fax", String.class);
    dateConverter = (td.c_2) databaseHolder.getTypeConverterForClass(java.util.Date.class);
  }

  @Override
  public final boolean j(de.c_2<GroupMember, ?> modelContainer, ee.g_2 wrapper) {
    if(modelContainer.h("id") > 0) {
      yd.c_2[] properties = new yd.c_2[] {
        xd.i_2.i()
      };
      return new xd.n_2(properties).a(GroupMember.class).l(m(modelContainer)).c(wrapper) > 0;
    }
    return false;
  }

  @Override
  public final xd.e_2 m(de.c_2<GroupMember, ?> modelContainer) {
    xd.e_2 clause = xd.e_2.y();
    clause.u(GroupMemberProperties.idProperty.c(modelContainer.h("id")));
    return clause;
  }

  @Override
  public final Class<GroupMember> l() {
    return GroupMember.class;
  }

  @Override
  public final void a(ContentValues values, de.c_2<GroupMember, ?> modelContainer) {
    values.put(GroupMemberProperties.idProperty.a(), modelContainer.h("id"));
    fillContentValues(values, modelContainer);
  }

  @Override
  public final void f(ee.f_2 statement, de.c_2<GroupMember, ?> modelContainer, int start) {
    de.c_2 favourite = modelContainer.i(modelContainer.getValue("favouriteForeignKeyContainer"), Favourite.class);
    if(favourite != null) {
      statement.e(start + 1, favourite.h("id"));
    } else {
      statement.g(start + 1);
    }
    Long createDate = dateConverter.a((Date)modelContainer.getValue("createDate"));
    if(createDate != null) {
      statement.e(start + 2, createDate.longValue());
    } else {
      statement.g(start + 2);
    }
    String name = modelContainer.c("name");
    if(name != null) {
      statement.b(start + 3, name);
    } else {
      statement.g(start + 3);
    }
    String fax = modelContainer.c("fax");
    if(fax != null) {
      statement.b(start + 4, fax);
    } else {
      statement.g(start + 4);
    }
  }

  public final void fillContentValues(ContentValues values, de.c_2<GroupMember, ?> modelContainer) {
    de.c_2 favourite = modelContainer.i(modelContainer.getValue("favouriteForeignKeyContainer"), Favourite.class);
    if(favourite != null) {
      values.put(GroupMemberProperties.favouriteIdProperty.a(), favourite.h("id"));
    } else {
      values.putNull("`favourite_id`");
    }
    Long createDate = dateConverter.a((Date)modelContainer.getValue("createDate"));
    if(createDate != null) {
      values.put(GroupMemberProperties.createDateProperty.a(), createDate);
    } else {
      values.putNull(GroupMemberProperties.createDateProperty.a());
    }
    String name = modelContainer.c("name");
    if(name != null) {
      values.put(GroupMemberProperties.nameProperty.a(), name);
    } else {
      values.putNull(GroupMemberProperties.nameProperty.a());
    }
    String fax = modelContainer.c("fax");
    if(fax != null) {
      values.put(GroupMemberProperties.faxProperty.a(), fax);
    } else {
      values.putNull(GroupMemberProperties.faxProperty.a());
    }
  }
}
