/*
 * Holds one account's profile, billing figures and fax settings as mutable fields, and turns part
 * of them into a UserDetails2 for the API library. Setters store their argument unchanged, with
 * three exceptions: setFooter turns null into an empty string, and setCreditsDisplay and
 * setBalance(BigDecimal) keep the amount as plain decimal text. Fields not yet set keep their
 * initial values: paper size "a4", poll interval 0, inactive, no last-sync date, and empty sender
 * name, cover note, footer and credits display.
 */
package app.fax3;

import android.util.Log;

import java.math.BigDecimal;
import java.util.Date;

import ce.a_2;
import com.gartaza.faxlib.Api.UserDetails2;

public class Account extends a_2 {

    long accountId;

    Date lastSyncDate = null;

    Date createdDate;

    Date expiryDate;

    long quota;

    long pollInterval = 0;

    long pendingCredits;

    /**
     * Starts empty, so getCreditsDisplay returns "" rather than null before setCreditsDisplay
     * runs.
     */
    String creditsDisplay = "";

    String accountName;

    String email;

    String userName;

    String phone;

    String balance;

    String paperSize = "a4";

    String senderName = "";

    String coverNote = "";

    String authToken;

    boolean active = false;

    String footer = "";

    public long getAccountId() {
        return this.accountId;
    }

    public long getPollInterval() {
        return pollInterval;
    }

    public String getPaperSize() {
        return paperSize;
    }

    public String getFooter() {
        return footer;
    }

    public String getCoverNote() {
        return coverNote;
    }

    public long getQuota() {
        return quota;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreditsDisplay() {
        return creditsDisplay;
    }

    public long getPendingCredits() {
        return pendingCredits;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    /**
     * Copies accountName into fullName, paperSize into pageSize and senderName into a new
     * UserDetails2; no other field of this account is copied.
     */
    public UserDetails2 toApiModel() {
        UserDetails2 ud = new UserDetails2();

        ud.fullName = this.accountName;
        ud.pageSize = this.paperSize;
        ud.email = this.senderName;
        return ud;
    }

    public String getBalance() {
        return balance;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public boolean isActive() {
        return active;
    }

    public void setCoverNote(String coverNote) {
        this.coverNote = coverNote;
    }

    /**
     * Stores the toPlainString form, so the text never uses exponent notation: a value of 1E+3 is
     * kept as "1000". A null argument throws NullPointerException at the log call, before the
     * field changes.
     */
    public void setCreditsDisplay(BigDecimal credits) {
        Log.d("abc", String.format("set credits: %s", credits.toString()));
        this.creditsDisplay = credits.toPlainString();
    }

    public void setPendingCredits(long pendingCredits) {
        this.pendingCredits = pendingCredits;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Uses the same plain-text conversion as setCreditsDisplay, so 2.5E+1 is stored as "25"; the
     * String overload above stores its argument as given.
     */
    public void setBalance(BigDecimal balance) {
        this.balance = balance.toPlainString();
    }

    public void setLastSyncDate(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setPollInterval(long pollInterval) {
        this.pollInterval = pollInterval;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    /**
     * A null footer is stored as an empty string, so getFooter then returns "" rather than null.
     */
    public void setFooter(String footer) {
        if (footer == null)
            this.footer = "";
        else
            this.footer = footer;
    }

    public void setQuota(long quota) {
        this.quota = quota;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
