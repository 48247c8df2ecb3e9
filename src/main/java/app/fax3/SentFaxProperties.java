/*
 * Defines one static handle per GalteBex column, twenty in all, plus an empty anonymous allColumns
 * instance. All are created once when the class loads, and the references are final.
 */
package app.fax3;

import java.util.Date;

/**
 * Column handles for GalteBex, used by SentFaxAdapter for ContentValues keys and the id condition.
 * Each name string must match the key the adapter reads from the container and lists in its
 * constructor map.
 */
public final class SentFaxProperties  {
  /**
   * An anonymous subclass with an empty body, so it adds no members of its own.
   */
  public static final vd.a_2 allColumns = new vd.a_2() {
}  ;

  /**
   * Typed String because the GalteBex id is text. It builds the id condition in SentFaxAdapter.m
   * and is also the handle passed by GroupMember.setFavourite.
   */
  public static final yd.f_2<String> idProperty = new yd.f_2<String>(GalteBex.class, "id");

  public static final yd.f_2<Date> createDateProperty = new yd.f_2<Date>(GalteBex.class, "createDate");

  public static final yd.f_2<String> subjectProperty = new yd.f_2<String>(GalteBex.class, "subject");

  public static final yd.f_2<String> messageProperty = new yd.f_2<String>(GalteBex.class, "message");

  public static final yd.f_2<String> statusProperty = new yd.f_2<String>(GalteBex.class, "status");

  /**
   * Boolean handles such as this one name columns that the adapter stores as converted Integers.
   */
  public static final yd.f_2<Boolean> faxAttachmentOnlyProperty = new yd.f_2<Boolean>(GalteBex.class, "faxAttachmentOnly");

  public static final yd.f_2<String> jobIdProperty = new yd.f_2<String>(GalteBex.class, "job_id");

  public static final yd.f_2<Boolean> completedProperty = new yd.f_2<Boolean>(GalteBex.class, "completed");

  public static final yd.f_2<Boolean> notExistProperty = new yd.f_2<Boolean>(GalteBex.class, "not_exist");

  public static final yd.f_2<String> refNoProperty = new yd.f_2<String>(GalteBex.class, "ref_no");

  public static final yd.f_2<Date> estimatedCompletedOnProperty = new yd.f_2<Date>(GalteBex.class, "estimated_completed_on");

  public static final yd.f_2<Boolean> submittedProperty = new yd.f_2<Boolean>(GalteBex.class, "submitted");

  public static final yd.f_2<Date> endOnProperty = new yd.f_2<Date>(GalteBex.class, "end_on");

  public static final yd.f_2<String> errorMessageProperty = new yd.f_2<String>(GalteBex.class, "error_message");

  /**
   * The only handle of type yd.d_2, matching pages being read and written as a primitive int with
   * no null branch.
   */
  public static final yd.d_2 pagesProperty = new yd.d_2(GalteBex.class, "pages");

  public static final yd.f_2<String> fromProperty = new yd.f_2<String>(GalteBex.class, "from");

  public static final yd.f_2<String> coverPageIdProperty = new yd.f_2<String>(GalteBex.class, "cover_page_id");

  /**
   * The adapter writes 0 for this column when the value is absent, so its write paths never store
   * NULL here.
   */
  public static final yd.f_2<Boolean> enableScheduleProperty = new yd.f_2<Boolean>(GalteBex.class, "enable_schedule");

  public static final yd.f_2<Date> scheduleDateProperty = new yd.f_2<Date>(GalteBex.class, "schedule_date");

  public static final yd.f_2<Date> cancelDateProperty = new yd.f_2<Date>(GalteBex.class, "cancel_date");

  public SentFaxProperties() {
  }
}
