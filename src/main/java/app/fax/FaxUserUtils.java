/*
 * Copies quota and profile data from the server into the single local Account row, whose id is
 * always 1. It then mirrors the same data onto the FaxSendRequest cached by UpgradeManager. Each
 * save does its read-modify-write inside an ActionCallback handed to the shared database handle,
 * finding the account through the callback's DatabaseWrapper. When no account row exists nothing
 * is written, but the cached request is still updated.
 */
package app.fax;

import android.content.Context;
import android.util.Log;

import com.gartaza.faxlib.Api.Quota;
import com.gartaza.faxlib.Api.UserDetails;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.b_2;

import app.fax2.FaxDatabase;
import app.fax2.FaxSendRequest;
import app.fax2.PaperSizes;
import app.fax3.Account;
import app.fax3.AccountProperties;
import ee.DatabaseWrapper;
import fe.ActionCallback;
import xd.SelectQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaxUserUtils
{

    static final b_2 database = FlowManager.d(FaxDatabase.class);
    static final Logger log = LoggerFactory.getLogger(FaxUserUtils.class);

    public static Account getCurrentUser() {
        return (Account) new SelectQuery().from(Account.class).where(AccountProperties.idProperty.eq(1L)).querySingle();
    }

    /**
     * Synchronized on the class, so concurrent saveCredits calls do not interleave;
     * saveUserProfile does not take this lock.
     */
    public static synchronized void saveCredits(Quota quota)
    {
        database.d(new ActionCallback() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                Account user = (Account) new SelectQuery().from(Account.class).where(AccountProperties.idProperty.eq(1L)).querySingleIn(databaseWrapper);
                if (user == null) {
                    return;
                }

                // Quota fields go into Account setters with other names. freeCredits goes to
                // balance and nonExpiredCredits to credits display. freeCreditsValidUntil, in
                // epoch seconds, becomes the last sync date, and freeCreditsPeriod goes to the
                // auth token. nonExpiredCredits must be non-null for the log line.
                user.setBalance(quota.freeCredits);
                Log.d("abc", String.format("set credits: non %s", quota.nonExpiredCredits.toString()));
                user.setCreditsDisplay(quota.nonExpiredCredits);
                user.setLastSyncDate(DateUtil.fromEpochSeconds(quota.freeCreditsValidUntil));
                user.setAuthToken(quota.freeCreditsPeriod);
                if (quota.subscription != null)  {
                    user.setQuota(quota.subscription.serviceEndDate);
                    user.setPendingCredits(quota.subscription.currentCutOffDate);
                    user.setCoverNote(quota.subscription.accountNo);
                } else {
                    user.setQuota(0L);
                    user.setPendingCredits(0L);
                    user.setCoverNote("");
                }
                user.setActive(quota.showPortalLink);
                user.setFooter(quota.renewPlanUrl);
                Log.d("EFaxUserUtils", "saveQuote: " + String.format("free: %s, credits: %s", user.getBalance(), user.getCreditsDisplay()));
                user.save(databaseWrapper);
            }
        });
        // Reads the account again outside the callback, only to log the stored balance and
        // credits.
        Account user = getCurrentUser();
        if (user != null)
            Log.d("EFaxUserUtils", "after save quota: " + String.format("free: %s, credits: %s", user.getBalance(), user.getCreditsDisplay()));

        FaxSendRequest req =  UpgradeManager.getInstance().getCachedData();
        if (req != null) {
            req.setAccount(quota);
        }
    }

    /**
     * Merges profile data into the account. Name and email change only when the server sends
     * non-null values. Paper size takes the server's non-empty value, else the stored size, else
     * the device default. d.userSettings must be non-null.
     */
    public static void saveUserProfile(Context ctx, final UserDetails d) {
        database.d(new ActionCallback() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                Account user = (Account) new SelectQuery().from(Account.class).where(AccountProperties.idProperty.eq(1L)).querySingleIn(databaseWrapper);
                if (user == null) {
                    return;
                }

                String fullname = user.getAccountName();
                String email = user.getSenderName();
                String paper = user.getPaperSize();
                // For example, with an empty stored paper size and an empty server pageSize, paper
                // becomes the default name from PaperSizes.
                if (paper == null || paper.isEmpty())
                    paper = PaperSizes.getDefaultPaperName(ctx);

                if (d.userSettings.fullName != null)
                    fullname = d.userSettings.fullName;
                if (d.userSettings.email != null)
                    email = d.userSettings.email;

                if (d.userSettings.pageSize != null && !d.userSettings.pageSize.isEmpty())
                    paper = d.userSettings.pageSize;

                log.debug(String.format("email: %s, fullname: %s pagesize: %s", email, fullname, paper));

                user.setAccountName(fullname);
                user.setSenderName(email);
                user.setPaperSize(paper);
                // The phone is always overwritten with the username, even when it is null.
                user.setPhone(d.username);
                user.save(databaseWrapper);
                Log.d("abc", "2 eFaxUser user save credits: " + user.getCreditsDisplay());
            }
        });

        FaxSendRequest req =  UpgradeManager.getInstance().getCachedData();
        if (req != null) {
            req.setSettings(d);
        }
    }

}
