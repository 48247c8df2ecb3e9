package com.gartaza.faxlib.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gartaza.faxlib.FaxLibManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import app.fax.ErrorCodeException;
import app.fax.UpgradeManager;
import app.fax2.FaxSendRequest;
import app.fax3.Account;
import app.storage.TokenStore;
import io.reactivex.observers.TestObserver;

/** Users, credits, content and errors: the app's own API tasks against the local fax server. */
public class FaxServiceTest extends ApiTestBase {
    @Test
    public void createsUserThenRestoresItFromTheStoredUid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Account created = currentUser(activity);
        String uid = created.getEmail();
        assertEquals(uid, new TokenStore(app).loadToken());
        File stored = FaxLibManager.getInstance().getConfig().getStorageFiles().get(0).toFile();
        assertFalse(new String(Files.readAllBytes(stored.toPath())).contains(uid));

        UpgradeManager.database.d(created::delete);
        Account restored = currentUser(activity);
        assertEquals(uid, restored.getEmail());
        assertEquals(created.getPhone(), restored.getPhone());
    }

    @Test
    public void readsQuotaAndSavesUserDetails() throws Exception {
        UserInfo user = newUser();
        assertEquals(0, new BigDecimal("5").compareTo(run(new UserQuotaTask(app, log()), user.userUid).getResult().freeCredits));

        Session session = new Session();
        session.userId = user.userUid;
        session.userDetails.fullName = "Ada Lovelace";
        assertEquals(user.username, run(new UpdateUserInfoRequest(app, new TaskName("update")), session).getResult());
        UserDetails details = run(new GetUserDetailsTask(app, log()), user.userUid).getResult();
        assertEquals("Ada Lovelace", details.userSettings.fullName);
    }

    @Test
    public void loadsTheStartupBundleAndRefusesAnOldVersion() throws Exception {
        currentUser(Robolectric.buildActivity(Activity.class).setup().get());
        FaxSendRequest bundle = value(UpgradeManager.getInstance().fetchData(app, true));
        assertEquals(2, bundle.getConnection().coverPages.size());
        assertTrue(bundle.getDocument().prices.containsKey("US"));
        assertNotNull(bundle.getAccount().freeCredits);

        server.minimumVersion = "3.0";
        TestObserver<FaxSendRequest> refused = UpgradeManager.getInstance().fetchData(app, true).test();
        await(refused::isTerminated);
        refused.assertError(e -> e instanceof ErrorCodeException && ((ErrorCodeException) e).getCode() == 1000);
    }

    @Test
    public void downloadsPriceListAndCoverPages() throws Exception {
        currentUser(Robolectric.buildActivity(Activity.class).setup().get());
        UserInfo user = newUser();
        PriceList prices = run(new PriceQueryTask(app, log()), new PriceQueryParams(user.userUid, "")).getResult().priceResult;
        assertEquals(3, prices.countries.size());

        CoverPageQueryResult pages = value(CoverPageLoader.loadCoverPages(app));
        for (CoverPage page : pages.coverPages) {
            assertTrue(CoverPageLoader.getCoverPageDir(app, page).length() > 0);
            assertTrue(new String(Files.readAllBytes(CoverPageLoader.getCoverPageHtmlFile(app, page).toPath())).contains("%FaxNumber%"));
        }
    }

    @Test
    public void readsMessagesAndTheAnnouncement() throws Exception {
        UserInfo user = newUser();
        MessageQueryParams params = new MessageQueryParams();
        params.userId = user.userUid;
        MessageList messages = run(new QueryMessagesTask(app, log()), params).getResult();
        assertEquals(1, messages.messages.size());
        assertTrue(messages.messages.get(0).message.contains(user.username));
        params.lastId = messages.lastId;
        assertTrue(run(new QueryMessagesTask(app, log()), params).getResult().messages.isEmpty());

        AnnouncementQuery query = new AnnouncementQuery();
        query.userUid = user.userUid;
        AnnouncementResult announcement = run(new GetAnnouncementRequest(app, new TaskName("announcement")), query).getResult();
        assertTrue(announcement.exists);
        assertTrue(announcement.url.startsWith(server.url()));
    }

    @Test
    public void redeemsAPromoCodeAndTransfersCreditsWithinTheLimit() throws Exception {
        UserInfo owner = newUser();
        UserInfo friend = newUser();
        PromoInfo promo = run(new CreatePromoCodeTask(app, log()), owner.userUid).getResult();
        PromoRedeemRequest redeem = new PromoRedeemRequest();
        redeem.userId = friend.userUid;
        redeem.promoCode = promo.promoCode;
        assertEquals(0, new BigDecimal("3").compareTo(run(new RedeemPromoCodeTask(app, log()), redeem).getResult().quota.giftCredits));

        TransferData transfer = new TransferData();
        transfer.userUid = friend.userUid;
        transfer.toUsername = owner.username;
        transfer.credits = new BigDecimal("4");
        ApiResult<QuotaResponse> refused = run(new CreatePromoCodeRequest(app, new TaskName("transfer")), transfer);
        assertTrue(refused.getError().getMessage().contains("At most 3 credits"));
        transfer.credits = new BigDecimal("2");
        assertEquals(0, BigDecimal.ONE.compareTo(run(new CreatePromoCodeRequest(app, new TaskName("transfer")), transfer).getResult().quota.giftCredits));
        assertEquals(0, new BigDecimal("5").compareTo(run(new UserQuotaTask(app, log()), owner.userUid).getResult().giftCredits));
    }

    @Test
    public void opensThePortalThenDeletesTheUserWhoseCallsThenFail() throws Exception {
        UserInfo user = newUser();
        LoginResponse login = run(new LoginUrlTask(app, log()), new LoginUrlRequest(user.userUid, "UserFaxLogs")).getResult();
        assertTrue(login.loginUrl.startsWith(server.url() + "/portal"));

        assertEquals(user.username, run(new DeleteUserTask(app, log()), user.userUid).getResult().userDetails.username);
        ApiResult<Quota> gone = run(new UserQuotaTask(app, log()), user.userUid);
        assertFalse(gone.isSuccess());
        assertEquals("The user does not exist.", ((ApiException) gone.getError()).getErrorInfos().get(0).message);
    }
}
