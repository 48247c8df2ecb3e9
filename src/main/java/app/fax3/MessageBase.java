/*
 * Holds a message record whose fields all get default values at construction. Every field except
 * relation is marked @Expose so Gson serializes it, and relation links the record to a GalteBex.
 * Two instances are equal when their message and subject strings match, whatever their other
 * fields hold.
 */
package app.fax3;

import java.util.Date;
import java.util.UUID;

import app.fax.JobStatusText;
import com.google.gson.annotations.Expose;

public class MessageBase extends ce.a_2 {

    @Expose
    public String uuid = UUID.randomUUID().toString();

    @Expose
    public String subject = "";

    @Expose
    public String message = "";

    @Expose
    public Boolean read = false;

    @Expose
    public String category = "";

    @Expose
    public Date lastSyncDate = null;

    @Expose
    public String tag = "";

    @Expose
    public long sizeBytes = 0;

    @Expose
    public long lastModified = 0;

    @Expose
    public Date receivedDate = new Date();

    @Expose
    public String encodedBody = "";

    @Expose
    public double score = 0.0;

    @Expose
    public long timestamp = 0;

    @Expose
    public boolean starred = false;

    @Expose
    public String sender = "";

    @Expose
    public String recipient = "";

    de.b_2<GalteBex> relation;

    public MessageBase() {
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof MessageBase) {
            MessageBase mb = (MessageBase)o;

            if (mb == this) {
                return true;
            }

            return message.equals(mb.message) && subject.equals(mb.subject);
        }

        return false;
    }

    /**
     * Every call replaces relation with a new object built from galteBex through l and j with its
     * id. galteBex must be non-null because its id is read.
     */
    public void setGalteBex(GalteBex galteBex) {
        relation = new de.b_2<>(GalteBex.class);
        relation.l(galteBex);
        relation.j(SentFaxProperties.idProperty, galteBex.id);
    }

    public String getStatusText() {
        return JobStatusText.getStatusText(this.encodedBody);
    }
}
