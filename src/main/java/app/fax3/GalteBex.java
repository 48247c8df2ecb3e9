/*
 * Holds one record's exposed fields, with defaults of a random UUID id, the current time, empty
 * strings and false flags, plus two child lists loaded on demand. GalteBexAdapter maps the twenty
 * scalar fields to table columns and resets both lists to null on delete. Equality and hashing use
 * id alone.
 */
package app.fax3;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.galtebex.ui.Matchable2;
import ce.BaseModel;
import com.google.common.base.Predicate;
import com.google.gson.annotations.Expose;
import com.google.common.collect.FluentIterable;
import xd.Select;

public class GalteBex extends BaseModel implements Matchable2 {
    @Expose
    public String id = UUID.randomUUID().toString();
    @Expose
    public Date createDate = new Date();
    @Expose
    public String subject = "";
    @Expose
    public String message = "";
    @Expose
    public String status = "";

    @Expose
    public Boolean faxAttachmentOnly = true;
    @Expose
    public String  jobId  = "";
    @Expose
    public Boolean completed = false;
    @Expose
    public Boolean notExist = false;

    // set by a caller that wants the report to show the server's reasons untranslated; not stored
    public transient boolean keepOriginalReasons;

    @Expose
    public String refNo = null;

    @Expose
    public Date estimatedCompletedOn = null;

    @Expose
    public Boolean submitted = false;

    @Expose
    public String errorMessage = null;

    @Expose
    public Date endOn;

    @Expose
    public int pages;

    @Expose
    public String from = "";

    @Expose
    public String coverPageId= "";


    @Expose
    public Boolean enableSchedule = false;

    @Expose
    public Date scheduleDate = null;

    @Expose
    public Date cancelDate = null;





    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GalteBex)) {
            return false;
        }
        GalteBex other = (GalteBex) o;
        return this.id.equals(other.id);
    }


    /**
     * True when any recipient's message or subject, lower-cased, contains the lower-cased query,
     * which must not be null. An empty query matches whenever there is at least one recipient;
     * with no recipients the result is false.
     */
    @Override
    public boolean matches(String query) {
        final String galteBex = query.toLowerCase();
        List<MessageBase> rs = FluentIterable.from(this.getRecipients()).filter(new Predicate<MessageBase>() {
            @Override
            public boolean apply(MessageBase item) {
                return item.message.toLowerCase().contains(galteBex) || item.subject.toLowerCase().contains(galteBex);
            }
        }).toList();
        return rs.size() > 0;
    }


    /**
     * Package-private so GalteBexAdapter can reset it; null means not loaded.
     */
    @Expose
    List<RecipientBase> attachments;

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    /**
     * Built on the first call from a Select chain keyed on this.id, then returned from the cache
     * until the field is reset to null.
     */
    public List<RecipientBase> getAttachments() {
        if (attachments == null) {
            attachments = new Select().a(RecipientBase.class)
                    .l(AttachmentColumns.galteBexIdProperty.d(this.id))
                    .n(AttachmentColumns.orderProperty, true)
                    .e();
        }

        return attachments;
    }


    @Expose
    List<MessageBase> recipients;

    /**
     * Cached like getAttachments; matches and the adapter's cascading methods load it through
     * here.
     */
    public List<MessageBase> getRecipients() {
        if (recipients == null) {
            recipients = new Select().a(MessageBase.class)
                    .l(RecipientProperties.galtebexId.d(this.id))
                    .e();
        }
        return recipients;
    }
}
