/*
 * Converts a GalteBex kept in a generic model container, read by string keys, into database
 * columns, and builds the id condition that checks whether the row exists. Unlike GroupMember, the
 * id here is a string supplied with the row and written as an ordinary column, so the database
 * assigns nothing. Each Date passes through the shared Date converter to a Long, each Boolean
 * through the Boolean converter to an Integer, and pages is written as a plain int.
 */
package app.fax3;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

/**
 * Maps GalteBex rows held in a model container to and from its twenty columns. It writes them in two
 * forms: bound statement positions and ContentValues. Both write paths must list the same columns
 * and treat nulls the same way.
 */
public final class SentFaxAdapter extends de.d_2<GalteBex> {
  private final td.c_2 dateConverter;

  /**
   * Registers the twenty container keys with their Java types, in the order the write methods use
   * them. A key renamed here must also be renamed in f, fillContentValues and SentFaxProperties.
   */
  public SentFaxAdapter(com.raizlabs.android.dbflow.config.c_2 databaseHolder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    g.put("id", String.class);
    g.put("createDate", Date.class);
    g.put("subject", String.class);
    g.put("message", String.class);
    g.put("status", String.class);
    g.put("faxAttachmentOnly", Boolean.class);
    g.put("job_id", String.class);
    g.put("completed", Boolean.class);
    g.put("not_exist", Boolean.class);
    g.put("ref_no", String.class);
    g.put("estimated_completed_on", Date.class);
    g.put("submitted", Boolean.class);
    g.put("end_on", Date.class);
    g.put("error_message", String.class);
    g.put("pages", int.class);
    g.put("from", String.class);
    g.put("cover_page_id", String.class);
    g.put("enable_schedule", Boolean.class);
    g.put("schedule_date", Date.class);
    g.put("cancel_date", Date.class);
    dateConverter = (td.c_2) databaseHolder.getTypeConverterForClass(java.util.Date.class);
  }

  /**
   * Runs the select on the id condition for every container, with no check on the id as
   * GroupMemberAdapter has, and returns true when the result exceeds zero.
   */
  @Override
  public final boolean j(de.c_2<GalteBex, ?> modelContainer, ee.g_2 wrapper) {
    yd.c_2[] properties = new yd.c_2[] {
      xd.i_2.i()
    };
    return new xd.n_2(properties).a(GalteBex.class).l(m(modelContainer)).c(wrapper) > 0;
  }

  /**
   * Builds the condition from the container's id string; j uses this same condition.
   */
  @Override
  public final xd.e_2 m(de.c_2<GalteBex, ?> modelContainer) {
    xd.e_2 clause = xd.e_2.y();
    clause.u(SentFaxProperties.idProperty.c(modelContainer.c("id")));
    return clause;
  }

  @Override
  public final Class<GalteBex> l() {
    return GalteBex.class;
  }

  /**
   * Only delegates to fillContentValues, which already writes the id, because here the id is a
   * stored column rather than one the database assigns.
   */
  @Override
  public final void a(ContentValues values, de.c_2<GalteBex, ?> modelContainer) {
    fillContentValues(values, modelContainer);
  }

  /**
   * Binds twenty positions, start+1 to start+20, in the order the constructor lists the keys; with
   * start 0, id is position 1, pages is 15 and cancel_date is 20. A null value takes the g call at
   * its position, except for pages and enable_schedule, so every position is set.
   */
  @Override
  public final void f(ee.f_2 statement, de.c_2<GalteBex, ?> modelContainer, int start) {
    String id = modelContainer.c("id");
    if(id != null) {
      statement.b(start + 1, id);
    } else {
      statement.g(start + 1);
    }
    // Dates are bound as the Long the Date converter returns, at start+2, +11, +13, +19 and +20.
    Long createDate = dateConverter.a((Date)modelContainer.getValue("createDate"));
    if(createDate != null) {
      statement.e(start + 2, createDate.longValue());
    } else {
      statement.g(start + 2);
    }
    String subject = modelContainer.c("subject");
    if(subject != null) {
      statement.b(start + 3, subject);
    } else {
      statement.g(start + 3);
    }
    String message = modelContainer.c("message");
    if(message != null) {
      statement.b(start + 4, message);
    } else {
      statement.g(start + 4);
    }
    String status = modelContainer.c("status");
    if(status != null) {
      statement.b(start + 5, status);
    } else {
      statement.g(start + 5);
    }
    // Booleans go through the Boolean converter, whose result the cast requires to be an Integer;
    // the five such columns sit at start+6, +8, +9, +12 and +18.
    Integer faxAttachmentOnly = (Integer)FlowManager.k(Boolean.class).a(modelContainer.e("faxAttachmentOnly"));
    if(faxAttachmentOnly != null) {
      statement.e(start + 6, faxAttachmentOnly.intValue());
    } else {
      statement.g(start + 6);
    }
    // job_id and ref_no are bound as text exactly as read from the container, at start+7 and
    // start+10.
    String jobId = modelContainer.c("job_id");
    if(jobId != null) {
      statement.b(start + 7, jobId);
    } else {
      statement.g(start + 7);
    }
    Integer completed = (Integer)FlowManager.k(Boolean.class).a(modelContainer.e("completed"));
    if(completed != null) {
      statement.e(start + 8, completed.intValue());
    } else {
      statement.g(start + 8);
    }
    Integer notExist = (Integer)FlowManager.k(Boolean.class).a(modelContainer.e("not_exist"));
    if(notExist != null) {
      statement.e(start + 9, notExist.intValue());
    } else {
      statement.g(start + 9);
    }
    String refNo = modelContainer.c("ref_no");
    if(refNo != null) {
      statement.b(start + 10, refNo);
    } else {
      statement.g(start + 10);
    }
    Long estimatedCompletedOn = dateConverter.a((Date)modelContainer.getValue("estimated_completed_on"));
    if(estimatedCompletedOn != null) {
      statement.e(start + 11, estimatedCompletedOn.longValue());
    } else {
      statement.g(start + 11);
    }
    Integer submitted = (Integer)FlowManager.k(Boolean.class).a(modelContainer.e("submitted"));
    if(submitted != null) {
      statement.e(start + 12, submitted.intValue());
    } else {
      statement.g(start + 12);
    }
    Long endOn = dateConverter.a((Date)modelContainer.getValue("end_on"));
    if(endOn != null) {
      statement.e(start + 13, endOn.longValue());
    } else {
      statement.g(start + 13);
    }
    String errorMessage = modelContainer.c("error_message");
    if(errorMessage != null) {
      statement.b(start + 14, errorMessage);
    } else {
      statement.g(start + 14);
    }
    // pages is read as an int and bound with no null branch, so start+15 is always set.
    statement.e(start + 15, modelContainer.d("pages"));
    String from = modelContainer.c("from");
    if(from != null) {
      statement.b(start + 16, from);
    } else {
      statement.g(start + 16);
    }
    String coverPageId = modelContainer.c("cover_page_id");
    if(coverPageId != null) {
      statement.b(start + 17, coverPageId);
    } else {
      statement.g(start + 17);
    }
    // enable_schedule is the one column where a null becomes 0 instead of NULL; a container with
    // null there binds 0 at start+18, and fillContentValues writes 0 the same way.
    Integer enableSchedule = (Integer)FlowManager.k(Boolean.class).a(modelContainer.e("enable_schedule"));
    if(enableSchedule != null) {
      statement.e(start + 18, enableSchedule.intValue());
    } else {
      statement.e(start + 18, 0);
    }
    Long scheduleDate = dateConverter.a((Date)modelContainer.getValue("schedule_date"));
    if(scheduleDate != null) {
      statement.e(start + 19, scheduleDate.longValue());
    } else {
      statement.g(start + 19);
    }
    Long cancelDate = dateConverter.a((Date)modelContainer.getValue("cancel_date"));
    if(cancelDate != null) {
      statement.e(start + 20, cancelDate.longValue());
    } else {
      statement.g(start + 20);
    }
  }

  /**
   * Writes the same twenty columns as f, keyed by the SentFaxProperties handles instead of by
   * position, and the id is included.
   */
  public final void fillContentValues(ContentValues values, de.c_2<GalteBex, ?> modelContainer) {
    String id = modelContainer.c("id");
    if(id != null) {
      values.put(SentFaxProperties.idProperty.a(), id);
    } else {
      values.putNull(SentFaxProperties.idProperty.a());
    }
    Long createDate = dateConverter.a((Date)modelContainer.getValue("createDate"));
    if(createDate != null) {
      values.put(SentFaxProperties.createDateProperty.a(), createDate);
    } else {
      values.putNull(SentFaxProperties.createDateProperty.a());
    }
    String subject = modelContainer.c("subject");
    if(subject != null) {
      values.put(SentFaxProperties.subjectProperty.a(), subject);
    } else {
      values.putNull(SentFaxProperties.subjectProperty.a());
    }
    String message = modelContainer.c("message");
    if(message != null) {
      values.put(SentFaxProperties.messageProperty.a(), message);
    } else {
      values.putNull(SentFaxProperties.messageProperty.a());
    }
    String status = modelContainer.c("status");
    if(status != null) {
      values.put(SentFaxProperties.statusProperty.a(), status);
    } else {
      values.putNull(SentFaxProperties.statusProperty.a());
    }
    // Stores the converted Integer, not the Boolean, so the column holds the same value that f
    // binds at start+6.
    Integer faxAttachmentOnly = (Integer)FlowManager.k(Boolean.class).a(modelContainer.e("faxAttachmentOnly"));
    if(faxAttachmentOnly != null) {
      values.put(SentFaxProperties.faxAttachmentOnlyProperty.a(), faxAttachmentOnly);
    } else {
      values.putNull(SentFaxProperties.faxAttachmentOnlyProperty.a());
    }
    String jobId = modelContainer.c("job_id");
    if(jobId != null) {
      values.put(SentFaxProperties.jobIdProperty.a(), jobId);
    } else {
      values.putNull(SentFaxProperties.jobIdProperty.a());
    }
    Integer completed = (Integer)FlowManager.k(Boolean.class).a(modelContainer.e("completed"));
    if(completed != null) {
      values.put(SentFaxProperties.completedProperty.a(), completed);
    } else {
      values.putNull(SentFaxProperties.completedProperty.a());
    }
    Integer notExist = (Integer)FlowManager.k(Boolean.class).a(modelContainer.e("not_exist"));
    if(notExist != null) {
      values.put(SentFaxProperties.notExistProperty.a(), notExist);
    } else {
      values.putNull(SentFaxProperties.notExistProperty.a());
    }
    String refNo = modelContainer.c("ref_no");
    if(refNo != null) {
      values.put(SentFaxProperties.refNoProperty.a(), refNo);
    } else {
      values.putNull(SentFaxProperties.refNoProperty.a());
    }
    Long estimatedCompletedOn = dateConverter.a((Date)modelContainer.getValue("estimated_completed_on"));
    if(estimatedCompletedOn != null) {
      values.put(SentFaxProperties.estimatedCompletedOnProperty.a(), estimatedCompletedOn);
    } else {
      values.putNull(SentFaxProperties.estimatedCompletedOnProperty.a());
    }
    Integer submitted = (Integer)FlowManager.k(Boolean.class).a(modelContainer.e("submitted"));
    if(submitted != null) {
      values.put(SentFaxProperties.submittedProperty.a(), submitted);
    } else {
      values.putNull(SentFaxProperties.submittedProperty.a());
    }
    Long endOn = dateConverter.a((Date)modelContainer.getValue("end_on"));
    if(endOn != null) {
      values.put(SentFaxProperties.endOnProperty.a(), endOn);
    } else {
      values.putNull(SentFaxProperties.endOnProperty.a());
    }
    String errorMessage = modelContainer.c("error_message");
    if(errorMessage != null) {
      values.put(SentFaxProperties.errorMessageProperty.a(), errorMessage);
    } else {
      values.putNull(SentFaxProperties.errorMessageProperty.a());
    }
    // pages has no null branch here either, matching f, so its key is present after every fill.
    values.put(SentFaxProperties.pagesProperty.a(), modelContainer.d("pages"));
    String from = modelContainer.c("from");
    if(from != null) {
      values.put(SentFaxProperties.fromProperty.a(), from);
    } else {
      values.putNull(SentFaxProperties.fromProperty.a());
    }
    String coverPageId = modelContainer.c("cover_page_id");
    if(coverPageId != null) {
      values.put(SentFaxProperties.coverPageIdProperty.a(), coverPageId);
    } else {
      values.putNull(SentFaxProperties.coverPageIdProperty.a());
    }
    // A null enable_schedule is stored as 0, keeping this path in step with the 0 that f binds.
    Integer enableSchedule = (Integer)FlowManager.k(Boolean.class).a(modelContainer.e("enable_schedule"));
    if(enableSchedule != null) {
      values.put(SentFaxProperties.enableScheduleProperty.a(), enableSchedule);
    } else {
      values.put(SentFaxProperties.enableScheduleProperty.a(), 0);
    }
    Long scheduleDate = dateConverter.a((Date)modelContainer.getValue("schedule_date"));
    if(scheduleDate != null) {
      values.put(SentFaxProperties.scheduleDateProperty.a(), scheduleDate);
    } else {
      values.putNull(SentFaxProperties.scheduleDateProperty.a());
    }
    // Last of the five date columns; its Long goes under the cancel_date key, matching position
    // start+20 in f.
    Long cancelDate = dateConverter.a((Date)modelContainer.getValue("cancel_date"));
    if(cancelDate != null) {
      values.put(SentFaxProperties.cancelDateProperty.a(), cancelDate);
    } else {
      values.putNull(SentFaxProperties.cancelDateProperty.a());
    }
  }
}
