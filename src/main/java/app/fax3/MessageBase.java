package app.fax3;

import java.util.Date;
import java.util.UUID;

import app.fax.JobStatusText;

public class MessageBase extends ce.a_2 {

    @za.a_2
    public String uuid = UUID.randomUUID().toString();

    @za.a_2
    public String subject = "";

    @za.a_2
    public String message = "";

    @za.a_2
    public Boolean read = false;

    @za.a_2
    public String category = "";

    @za.a_2
    public Date lastSyncDate = null;

    @za.a_2
    public String tag = "";

    @za.a_2
    public long sizeBytes = 0;

    @za.a_2
    public long lastModified = 0;

    /**
     * Defaults to the moment the object is created.
     */
    @za.a_2
    public Date receivedDate = new Date();

    @za.a_2
    public String encodedBody = "";

    @za.a_2
    public double score = 0.0;

    @za.a_2
    public long timestamp = 0;

    @za.a_2
    public boolean starred = false;

    @za.a_2
    public String sender = "";

    @za.a_2
    public String recipient = "";

    de.b_2<GalteBex> relation;

    public MessageBase() {
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests only on message and subject; uuid, dates and the other fields are
        // ignored.
        if (o != null && o instanceof MessageBase) {
            MessageBase mb = (MessageBase)o;

            if (mb == this) {
                return true;
            }

            return message.equals(mb.message) && subject.equals(mb.subject);
        }

        return false;
    }

    public void setGalteBex(GalteBex galteBex) {
        // Replaces any earlier relation and keys it by the given job's id.
        relation = new de.b_2<>(GalteBex.class);
        relation.l(galteBex);
        relation.j(SentFaxProperties.idProperty, galteBex.id);
    }

    public String getStatusText() {
        // Built from encodedBody, not from the message field.
        return JobStatusText.getStatusText(this.encodedBody);
    }
}
