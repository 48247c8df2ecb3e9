/*
 * Each test signs a user in, copies that user's server quota into local storage and installs a new
 * Play Store billing service before it drives the buy or transfer screens. The tests then read
 * balances in two places: the locally stored credits through storedCredits, and the server's count
 * through a UserQuotaTask. friendRedeems gives the signed-in user gift credits by creating a new
 * user who redeems the signed-in user's promo code. BillingClient's paid flag is shared static
 * state: a test sets it before buying, and unpaid resets it after every test.
 */
package app.selrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.gartaza.faxlib.Api.ApiTestBase;
import com.gartaza.faxlib.Api.CreatePromoCodeTask;
import com.gartaza.faxlib.Api.CreateUserTask;
import com.gartaza.faxlib.Api.PromoRedeemRequest;
import com.gartaza.faxlib.Api.RedeemPromoCodeTask;
import com.gartaza.faxlib.Api.TaskName;
import com.gartaza.faxlib.Api.UserInfo;
import com.gartaza.faxlib.Api.UserQuotaTask;
import com.gartaza.faxlib.InAppActivity;
import com.gartaza.faxlib.TransferCreditsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.billing2.PlayStoreBillingService;
import app.fax.FaxUserUtils;
import app.fax2.ActivityResultHandler;
import app.fax2.ViewIds;
import app.fax3.Account;
import billing.BillingFactory;

/** Buying, transferring and redeeming credits against the local fax server. */
public class CreditsTest extends ApiTestBase {
    /**
     * Set by signIn before every test; its email serves as the uid for the quota and promo-code
     * tasks below.
     */
    Account user;

    @Before
    public void signIn() throws Exception {
        // currentUser blocks until the session has loaded, so the local database has a current
        // user before its credits are saved.
        user = currentUser(Robolectric.buildActivity(Activity.class).setup().get());
        // Seeds the stored balance from the server, so storedCredits and serverCredits begin at
        // the same value.
        FaxUserUtils.saveCredits(run(new UserQuotaTask(app, log()), user.getEmail()).getResult());
        // the billing service as the Application sets it up
        PlayStoreBillingService.instance = null;
        HashMap<String, String> keys = new HashMap<>();
        keys.put("base64PublicKey", "");
        BillingFactory.setInstance(PlayStoreBillingService.createInstance(app, new InAppPurchasePresenter(), keys));
    }

    @After
    public void unpaid() {
        // The paid flag is static, so a paid purchase would otherwise carry into the next test and
        // change what the unpaid test sees.
        BillingClient.setPaid(false);
    }

    /**
     * Parses the display string, so callers compare with compareTo rather than equals, because
     * BigDecimal.equals also compares scale ("10.0" is not equal to "10").
     */
    static BigDecimal storedCredits() {
        return new BigDecimal(FaxUserUtils.getCurrentUser().getCreditsDisplay());
    }

    /**
     * Asks the server directly and returns only non-expired credits, independent of what the app
     * has stored.
     */
    BigDecimal serverCredits(String uid) throws InterruptedException {
        return run(new UserQuotaTask(app, new TaskName("quota")), uid).getResult().nonExpiredCredits;
    }

    /** Redeems the user's promo code by a new user each time: the user gets gift credits. */
    UserInfo friendRedeems() throws InterruptedException {
        // Each call creates a new user to redeem the code, so calling it twice gives the signed-in
        // user a second gift.
        PromoRedeemRequest redeem = new PromoRedeemRequest();
        redeem.promoCode = run(new CreatePromoCodeTask(app, new TaskName("promo")), user.getEmail()).getResult().promoCode;
        UserInfo friend = run(new CreateUserTask(app, new TaskName("friend"))).getResult();
        redeem.userId = friend.userUid;
        run(new RedeemPromoCodeTask(app, new TaskName("redeem")), redeem);
        return friend;
    }

    /**
     * The product list loads asynchronously; the helper waits until the adapter holds exactly two
     * rows before returning it.
     */
    ListView productList() throws InterruptedException {
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        ListView list = activity.findViewById(ViewIds.inAppListView);
        await(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    void buyFirst(ListView list) {
        // Builds a row view for position 0 and clicks it with id 0, which is how the buy flow for
        // the first product starts.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void listsTheProductsAndAPurchaseEndsUnpaid() throws Exception {
        // With the paid flag false, the purchase must end in the "Payment not completed." dialog,
        // and both balances stay at zero (signum 0).
        ListView list = productList();
        TextView row = list.getAdapter().getView(0, null, list).findViewById(com.gartaza.fax852.R.id.titleView);
        assertEquals("10 Credits", row.getText().toString());
        buyFirst(list);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Payment not completed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, serverCredits(user.getEmail()).signum());
        assertEquals(0, storedCredits().signum());
    }

    @Test
    public void aPaidPurchaseUploadsTheReceiptAndRaisesTheBalance() throws Exception {
        // With the paid flag set, buying the first product ("10 Credits") must raise the stored
        // balance to 10, and then the server must also report 10.
        BillingClient.setPaid(true);
        buyFirst(productList());
        await(() -> storedCredits().compareTo(BigDecimal.TEN) == 0);
        assertEquals(0, BigDecimal.TEN.compareTo(serverCredits(user.getEmail())));
    }

    @Test
    public void aPickerStartedFromTheBuyScreenGetsItsResult() {
        // The handler's getIntent supplies the intent to launch; receiveResult with that same
        // intent must route RESULT_OK and its data to onResult exactly once.
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        Intent pick = new Intent(Intent.ACTION_PICK);
        List<Intent> answers = new ArrayList<>();
        activity.registerPicker(new ActivityResultHandler() {
            @Override
            public Intent getIntent() {
                return pick;
            }

            @Override
            public void onResult(int resultCode, Intent data) {
                answers.add(data);
            }
        });
        Intent picked = new Intent();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(Collections.singletonList(picked), answers);
    }

    TransferCreditsActivity transferScreen() throws InterruptedException {
        // The balance field stays empty until the screen has loaded the user's credits, so callers
        // get a screen that is ready to validate input.
        TransferCreditsActivity activity = Robolectric.buildActivity(TransferCreditsActivity.class).setup().get();
        TextView balance = activity.findViewById(ViewIds.creditBalance);
        await(() -> balance.getText().length() > 0);
        return activity;
    }

    @Test
    public void transfersFiveCredits() throws Exception {
        // Two redemptions give the signed-in user 3 + 3 = 6 credits. Sending 5 leaves 1, and the
        // friend, who holds 3 from redeeming, ends with 3 + 5 = 8.
        UserInfo friend = friendRedeems();
        friendRedeems();
        TransferCreditsActivity activity = transferScreen();
        ((EditText) activity.findViewById(ViewIds.transferAccountId)).setText(friend.username);
        ((EditText) activity.findViewById(ViewIds.transferAmount)).setText("5");
        Button submit = activity.findViewById(ViewIds.transferSubmit);
        // Submit is enabled only while the account id and the amount both pass the screen's
        // checks; here the amount fits the balance of 6.
        assertTrue(submit.isEnabled());
        submit.performClick();
        await(() -> storedCredits().compareTo(BigDecimal.ONE) == 0);
        assertEquals(0, new BigDecimal("8").compareTo(serverCredits(friend.userUid)));
    }

    @Test
    public void refusesTooManyCreditsOrAMalformedAccountId() throws Exception {
        // After one redemption the user holds 3 credits, so an amount of 4 must keep submit
        // disabled. The second case, named malformed by the test, must also keep it disabled even
        // though the amount of 1 fits.
        UserInfo friend = friendRedeems();
        TransferCreditsActivity activity = transferScreen();
        EditText account = activity.findViewById(ViewIds.transferAccountId);
        EditText amount = activity.findViewById(ViewIds.transferAmount);
        Button submit = activity.findViewById(ViewIds.transferSubmit);
        account.setText(friend.username);
        amount.setText("4");
        assertFalse(submit.isEnabled());
        account.setText("10000001");
        amount.setText("1");
        assertFalse(submit.isEnabled());
    }
}
