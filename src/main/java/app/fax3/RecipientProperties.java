/*
 * Declares one column handle per column of the `Recipient` table, each tied to MessageBase and a
 * column name. RecipientAdapter uses these handles as ContentValues keys and for the primary-key
 * condition on `id`. Handle names follow the columns, not the model fields, so name holds subject
 * and fax holds message.
 */
package app.fax3;

import java.util.Date;

public final class RecipientProperties {
  public static final vd.a_2 allColumnsProperty = new vd.a_2() {};

  public static final yd.f_2<String> galtebexId = new yd.f_2<>(MessageBase.class, "galtebex_id");

  public static final yd.f_2<String> id = new yd.f_2<>(MessageBase.class, "id");

  public static final yd.f_2<String> name = new yd.f_2<>(MessageBase.class, "name");

  public static final yd.f_2<String> fax = new yd.f_2<>(MessageBase.class, "fax");

  /**
   * Typed Boolean, although the adapter stores the value as an INTEGER through the Boolean
   * converter. endOn and startOn are likewise typed Date but stored as INTEGER.
   */
  public static final yd.f_2<Boolean> completed = new yd.f_2<>(MessageBase.class, "completed");

  public static final yd.f_2<String> devicePort = new yd.f_2<>(MessageBase.class, "device_port");

  public static final yd.f_2<Date> endOn = new yd.f_2<>(MessageBase.class, "end_on");

  public static final yd.f_2<String> error = new yd.f_2<>(MessageBase.class, "error");

  public static final yd.e_2 pageSent = new yd.e_2(MessageBase.class, "page_sent");

  public static final yd.e_2 retryCount = new yd.e_2(MessageBase.class, "retry_count");

  public static final yd.f_2<String> retryDetails = new yd.f_2<>(MessageBase.class, "retry_details");

  public static final yd.f_2<Date> startOn = new yd.f_2<>(MessageBase.class, "start_on");

  public static final yd.f_2<String> status = new yd.f_2<>(MessageBase.class, "status");

  public static final yd.b_2 transTime = new yd.b_2(MessageBase.class, "trans_time");

  public static final yd.e_2 version = new yd.e_2(MessageBase.class, "version");

  public static final yd.f_2<Boolean> notExist = new yd.f_2<>(MessageBase.class, "not_exist");

  public static final yd.f_2<String> csid = new yd.f_2<>(MessageBase.class, "csid");
}
