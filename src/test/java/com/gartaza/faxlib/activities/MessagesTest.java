/*
 * Checks the messages list and the announcement screen against the local fax server. The first
 * test has a second user redeem this account's promo code, which adds a second server message. It
 * then opens the list and taps the first row, checking that exactly one stored Contact has
 * favourite set and that the details screen shows the message's name as its subject. The second
 * test fetches the announcement through GetAnnouncementRequest and checks that
 * AnnouncementActivity loads its URL in the WebView.
 */
package com.gartaza.faxlib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaza.faxlib.Api.AnnouncementQuery;
import com.gartaza.faxlib.Api.AnnouncementResult;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.GetAnnouncementRequest;
import com.gartaza.faxlib.Api.TaskName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.fax2.ViewIds;
import app.fax3.Contact;
import xd.n_2;

/** The server's messages and announcement on their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagesTest extends LocalServerTest {

    @Test
    public void listsTheServersMessagesAndOpeningOneMarksItRead() throws Exception {
        // a second message besides the welcome: another user redeems this user's promo code
        String code = call("POST", "/PromoCode", "user_uid=" + account.getEmail()).getAsJsonObject("Data").get("PromoCode").getAsString();
        // Posting an empty form creates another user, whose UserUID then redeems the code.
        String other = call("POST", "/users", "").getAsJsonObject("Data").get("UserUID").getAsString();
        call("POST", "/PromoCode/Redeem", "user_uid=" + other + "&promo_code=" + code);

        ActivityMessages messages = Robolectric.buildActivity(ActivityMessages.class).setup().get();
        ListView list = messages.findViewById(ViewIds.messageList);
        // The list loads from the server after setup, so the count is polled.
        await(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The tapped message travels to the details screen as the "message" parcelable extra.
        Intent opened = shadowOf(messages).getNextStartedActivity();
        Contact message = opened.getParcelableExtra("message");
        // Exactly one stored Contact has favourite set after the tap; the wait covers the store
        // happening after the click.
        await(() -> new n_2().a(Contact.class).e().stream().filter(m -> m.favourite).count() == 1);
        // Row 1, the message not opened, stays without favourite.
        assertFalse(((Contact) list.getAdapter().getItem(1)).favourite);

        ActivityMessageDetails details = Robolectric.buildActivity(ActivityMessageDetails.class, opened).setup().get();
        assertEquals(message.name, ((TextView) details.findViewById(ViewIds.subjectText)).getText().toString());
    }

    @Test
    public void theAnnouncementOpensItsUrl() throws Exception {
        AnnouncementQuery query = new AnnouncementQuery();
        query.userUid = account.getEmail();
        AtomicReference<ApiResult<AnnouncementResult>> result = new AtomicReference<>();
        GetAnnouncementRequest request = new GetAnnouncementRequest(app, new TaskName("announcement"));
        // The request reports through its callback, so the result is caught in an AtomicReference
        // and awaited.
        request.setCallback(result::set);
        request.execute(query);
        await(() -> result.get() != null);

        String url = result.get().getResult().url;
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class,
                new Intent(app, AnnouncementActivity.class).putExtra("url", url)).setup().get();
        // The WebView shadow records the last URL loaded, which must be the one passed in the
        // "url" extra.
        assertEquals(url, shadowOf((WebView) activity.findViewById(ViewIds.webView)).getLastLoadedUrl());
    }
}
