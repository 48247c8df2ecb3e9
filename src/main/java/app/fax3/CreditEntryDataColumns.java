/*
 * Typed descriptors for the CreditEntryData table's columns. CreditEntryDataAdapter uses them as
 * ContentValues keys and for its id condition.
 */
package app.fax3;

import java.util.Date;

public final class CreditEntryDataColumns {
  public static final vd.a_2 databaseRef = new vd.a_2(){};

  public static final yd.e_2 idProperty = new yd.e_2(CreditEntryData.class, "id");

  public static final yd.f_2<String> dataProperty = new yd.f_2<String>(CreditEntryData.class, "data");

  /**
   * Typed as Date, while the adapter stores this column as an INTEGER through its converter.
   */
  public static final yd.f_2<Date> lastCheckProperty = new yd.f_2<Date>(CreditEntryData.class, "last_check");

  public static final yd.f_2<String> versionProperty = new yd.f_2<String>(CreditEntryData.class, "version");
}
