/*
 * Works against the real DBFlow database set up as the app does, using the models and the app's
 * helpers. It saves a job with its recipient and attachment rows, reads them back and deletes them
 * together. It also stores quota credits on the account, stores server messages and counts the
 * unread ones, and answers a price query from a cached price-list row. setUp initialises DBFlow
 * and then UpgradeManager, whose database field the tests write through.
 */
package app.fax3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.gartaza.faxlib.Api.MessageList;
import com.gartaza.faxlib.Api.Notification;
import com.gartaza.faxlib.Api.PriceList;
import com.gartaza.faxlib.Api.PriceRule;
import com.gartaza.faxlib.Api.ProductInfo;
import com.gartaza.faxlib.Api.Quota;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import app.fax.FaxCountReader;
import app.fax.FaxUserUtils;
import app.fax.MessageLoader;
import app.fax.PriceCreditUtil;
import app.fax.UpgradeManager;
import app.fax2.FaxDatabase;

/** The eight tables in the real database (FAX852db.db), through the models and the app's data helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaxDatabaseTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // as FaxLibManager.initialize() does
        FlowManager.init(new FlowConfig.Builder(app).build());
        UpgradeManager.getOrCreateInstance(app);
    }

    private static long count(Class<?> table) {
        // Used after the delete to check that each of the three tables is empty.
        return new xd.n_2(new yd.c_2[]{xd.i_2.i()}).a(table).a();
    }

    @Test
    public void jobWithRecipientsAndAttachmentsIsSavedReadBackAndDeletedWithThem() {
        final GalteBex job = new GalteBex();
        job.subject = "Quarterly report";
        job.pages = 3;
        job.recipients = new ArrayList<>();
        job.attachments = new ArrayList<>();
        for (String fax : Arrays.asList("+4420123456", "+4420654321")) {
            MessageBase recipient = new MessageBase();
            recipient.message = fax;
            // Each child is linked to its job, so it is saved with the job and read back through
            // it.
            recipient.setGalteBex(job);
            job.recipients.add(recipient);
        }
        RecipientBase attachment = new RecipientBase();
        attachment.name = "report.pdf";
        attachment.setGalteBex(job);
        job.attachments.add(attachment);
        UpgradeManager.database.d(w -> job.p(w));

        GalteBex loaded = new xd.n_2().a(GalteBex.class).l(SentFaxProperties.idProperty.c(job.id)).g();
        assertEquals("Quarterly report", loaded.subject);
        assertEquals(3, loaded.pages);
        assertEquals(job.createDate, loaded.createDate);
        assertEquals(2, loaded.getRecipients().size());
        assertEquals("report.pdf", loaded.getAttachments().get(0).name);

        UpgradeManager.database.d(w -> loaded.j(w));
        assertEquals(0, count(GalteBex.class));
        assertEquals(0, count(MessageBase.class));
        // Deleting the loaded job clears its two recipient rows and its attachment row along with
        // it.
        assertEquals(0, count(RecipientBase.class));
    }

    @Test
    public void accountRowKeepsTheCreditsSaved() {
        Account account = new Account();
        account.setAccountId(1);
        account.setEmail("uid-1");
        account.setPhone("user");
        account.setUserName("token");
        account.setExpiryDate(new Date());
        account.setBalance("0");
        account.setAuthToken("D");
        account.setAccountName("Ann");
        account.a();

        Quota quota = new Quota();
        quota.freeCredits = new BigDecimal("3");
        quota.nonExpiredCredits = new BigDecimal("12.50");
        quota.freeCreditsPeriod = "M";
        FaxUserUtils.saveCredits(quota);

        Account user = FaxUserUtils.getCurrentUser();
        assertEquals("3", user.getBalance());
        // saveCredits puts the free credits into balance and the non-expired credits into the
        // display value, and keeps the scale as given, so 12.50 stays 12.50.
        assertEquals("12.50", user.getCreditsDisplay());
    }

    @Test
    public void loadedMessagesAreStoredAndCountedUnread() {
        Account account = new Account();
        account.setPollInterval(40);
        MessageList page = new MessageList();
        page.previousId = 40;
        // Messages 41 and 42 follow previousId 40 up to lastId 42.
        page.lastId = 42;
        for (long id = 41; id <= 42; id++) {
            Notification notification = new Notification();
            notification.id = id;
            notification.title = "Title " + id;
            notification.message = "Body " + id;
            notification.createdOn = 1700000000L + id;
            page.messages.add(notification);
        }
        MessageLoader.processMessageQueryResult(account, page);

        // Both messages of the page are stored.
        assertEquals(2, FaxCountReader.getTotalCount());
        Contact first = new xd.n_2().a(Contact.class).l(MessageColumns.idProperty.c(41L)).g();
        first.favourite = true;
        UpgradeManager.database.d(w -> first.q(w));
        // Once message 41 is saved with favourite set, the unread count falls to 1.
        assertEquals(1, FaxCountReader.getUnreadCount());
        // The account's poll interval moves from 40 to the page's lastId, 42.
        assertEquals(42, account.getPollInterval());
    }

    @Test
    public void priceListCacheRowAnswersWithoutAskingTheServer() {
        PriceList list = new PriceList();
        list.rules = new HashMap<>();
        list.rules.put("44", new PriceRule());
        list.products = new ArrayList<>(Arrays.asList(new ProductInfo()));
        list.version = "v7";
        CreditEntryData row = new CreditEntryData();
        row.setEntryId(1);
        // The row stores the price list as JSON, written with the parser the app itself uses.
        row.setData(PriceCreditUtil.jsonParser.toJson(list));
        // lastCheck is set to now, so the row counts as fresh against the 3600 passed to the query
        // below.
        row.setLastCheck(new Date());
        row.setVersion("v7");
        row.a();

        assertEquals("v7", PriceCreditUtil.loadPriceEntry().getVersion());
        PriceList[] answer = new PriceList[1];
        PriceCreditUtil.queryPriceWithCache(RuntimeEnvironment.getApplication(),
                (success, priceList) -> answer[0] = priceList, null, 3600);
        assertNotNull(answer[0]);
        // The callback has already run when queryPriceWithCache returns, so the cached answer is
        // delivered synchronously with version v7.
        assertEquals("v7", answer[0].version);
    }
}
