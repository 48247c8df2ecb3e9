/*
 * Opens SimpleFragmentActivity with a named fragment against the local fax server, after signIn
 * has loaded a user. One test redeems a code created for a separate owner and waits for the stored
 * credits display to read "3". The other test reads the invite code shown on screen and checks
 * that the share button's chooser carries it in its text.
 */
package app.selrato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaza.faxlib.Api.ApiTestBase;
import com.gartaza.faxlib.Api.CreatePromoCodeTask;
import com.gartaza.faxlib.Api.CreateUserTask;
import com.gartaza.faxlib.Api.TaskName;
import com.gartaza.faxlib.Api.UserInfo;
import com.gartaza.faxlib.SimpleFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.fax.FaxUserUtils;
import app.fax2.ViewIds;

/** Redeem a promo code and invite friends, in SimpleFragmentActivity against the local fax server. */
public class PromoCodeScreensTest extends ApiTestBase {
    @Before
    public void signIn() throws Exception {
        currentUser(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * The fragment name is passed as both the "fragment" and the "title" extra.
     */
    Activity fragmentScreen(String fragment) {
        Intent intent = new Intent(app, SimpleFragmentActivity.class).putExtra("fragment", fragment).putExtra("title", fragment);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void redeemsAnotherUsersPromoCode() throws Exception {
        // A separate owner is created so that the signed-in user redeems someone else's code, not
        // its own.
        UserInfo owner = run(new CreateUserTask(app, new TaskName("owner"))).getResult();
        String code = run(new CreatePromoCodeTask(app, new TaskName("promo")), owner.userUid).getResult().promoCode;
        Activity activity = fragmentScreen("redeem");
        // The redeem button only becomes visible after the fragment has loaded, so typing before
        // that point could be lost.
        await(() -> activity.findViewById(ViewIds.redeemButton).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(ViewIds.redeemCode)).setText(code);
        activity.findViewById(ViewIds.redeemButton).performClick();
        // The wait ends only when the locally stored balance shows the 3 gift credits.
        await(() -> "3".equals(FaxUserUtils.getCurrentUser().getCreditsDisplay()));
    }

    @Test
    public void inviteFriendsSharesTheCode() throws Exception {
        Activity activity = fragmentScreen("invite_friends");
        TextView code = activity.findViewById(ViewIds.secondaryTextId);
        await(() -> code.getText().length() > 0);
        activity.findViewById(ViewIds.shareButtonId).performClick();
        // Clicking share starts a chooser; the real share intent is nested in its EXTRA_INTENT,
        // and that intent's text must contain the code shown on screen.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code.getText()));
    }
}
