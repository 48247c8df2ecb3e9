/*
 * Plain record of one credit entry as stored by CreditEntryDataAdapter: a numeric id, text data, a
 * version string and the date of the last check, each set and read directly.
 */
package app.fax3;

import java.util.Date;

import ce.a_2;

public class CreditEntryData extends a_2 {
    long entryId;
    String data;

    String version;

    public void setEntryId(long id) {
        this.entryId = id;
    }

    public void setData(String data) {
        this.data = data;
    }

    Date lastCheck;

    public void setLastCheck(Date date) {
        this.lastCheck = date;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return this.data;
    }

    public Date getLastCheck() {
        return this.lastCheck;
    }

    public String getVersion() {
        return this.version;
    }

}
