/*
 * Static column handles for the GroupMember table; their names must match the CREATE and INSERT
 * statements. favourite_id and id use yd.e_2, while the other three carry their value type.
 */
package app.fax3;

import java.util.Date;

public final class GroupMemberProperties  {
  public static final vd.a_2 allColumns = new vd.a_2() {
}  ;

  public static final yd.e_2 favouriteIdProperty = new yd.e_2(GroupMember.class, "favourite_id");

  public static final yd.e_2 idProperty = new yd.e_2(GroupMember.class, "id");

  public static final yd.f_2<Date> createDateProperty = new yd.f_2<Date>(GroupMember.class, "createDate");

  public static final yd.f_2<String> nameProperty = new yd.f_2<String>(GroupMember.class, "name");

  public static final yd.f_2<String> faxProperty = new yd.f_2<String>(GroupMember.class, "fax");

  public GroupMemberProperties() {
  }
}
