/*
 * Holds the values for one send: a CoverPageQueryResult, a Quota, a UserDetails, a PriceList, an
 * AnnouncementResult and a list of Contact recipients. Four of them have getters and only the
 * UserDetails and Quota have setters; the recipients and AnnouncementResult have no accessor, so
 * only code in this package can read their package-private fields.
 */
package app.fax2;

import app.fax3.Contact;
import com.gartaza.faxlib.Api.AnnouncementResult;
import com.gartaza.faxlib.Api.CoverPageQueryResult;
import com.gartaza.faxlib.Api.PriceList;
import com.gartaza.faxlib.Api.Quota;
import com.gartaza.faxlib.Api.UserDetails;

import java.util.List;

public class FaxSendRequest {
    CoverPageQueryResult connection;
    UserDetails settings;
    Quota account;
    PriceList document;    
    AnnouncementResult listener;
    List<Contact> recipients;

    /**
     * The argument order (CoverPageQueryResult, Quota, recipients, UserDetails, PriceList,
     * AnnouncementResult) differs from the field order.
     */
    public FaxSendRequest(CoverPageQueryResult connection, Quota account, List<Contact> recipients, UserDetails settings,PriceList document, AnnouncementResult listener) {
        this.connection = connection;
        this.account = account;
        this.recipients = recipients;
        this.settings = settings;
        this.document = document;
        this.listener= listener;
    }

    public CoverPageQueryResult getConnection() {
        return connection;
    }

    public PriceList getDocument() {
        return document;
    }

    public UserDetails getSettings() {
        return settings;
    }

    public Quota getAccount() {
        return account;
    }

    public void setSettings(UserDetails settings) {
        this.settings = settings;
    }

    public void setAccount(Quota account) {
        this.account = account;
    }
}
