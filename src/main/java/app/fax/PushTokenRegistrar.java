/*
 * Stores a push token and, when a user is signed in, writes it into the current account, saves the
 * account through the database and asks the server to refresh user info. The token stays in
 * default SharedPreferences under gcm_token until that refresh reports success, so a token that
 * arrives before any account exists remains stored.
 */
package app.fax;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.fax3.Account;

import java.util.Date;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushTokenRegistrar {
    static Logger log = LoggerFactory.getLogger(PushTokenRegistrar.class);

    public static void sendRegistrationToServer(final Context context, String token) {
        log.debug("sendRegistrationToServer");

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("gcm_token", token);
        // commit writes synchronously, so the token is persisted before the account is touched.
        editor.commit();

        final Account account = FaxUserUtils.getCurrentUser();
        if (account != null) {
            // The token is kept in the account's user-name field, and the expiry date is set to
            // the current time.
            account.setUserName(token);
            account.setExpiryDate(new Date());
            EFaxUser.database.d(new fe.d_2() {
                @Override
                public void a(ee.g_2 databaseWrapper) {
                    account.save(databaseWrapper);
                    Log.d("abc", "6 eFaxUser user update credits: " + account.getCreditsDisplay());
                }
            });
            Log.d("abc", "SendRegistrationToServe updateUserInfoWithoutUI");
            UserInfoUpdater.updateUserInfoFromServer(context, UserInfoUpdater.buildUserInfoRequest(account), new com.gartaza.faxlib.Api.Callback<Boolean>() {
                @Override
                public void onResult(com.gartaza.faxlib.Api.ApiResult<Boolean> apiResult) {
                    if (apiResult.isSuccess()) {
                        // The key is removed only on success, through the same editor captured
                        // above, so a failed request leaves the token stored for a later attempt.
                        editor.remove("gcm_token");
                        editor.commit();
                    }
                }
            });
        } else {
            log.debug("user not ready save token to SharedPreferences");
        }
    }
}
