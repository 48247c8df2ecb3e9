/*
 * Sends the current user's details to the server and mirrors the reply into the locally stored
 * Account. buildUserInfoRequest packs an Account into a Session. The two update methods then send
 * that Session with an UpdateUserInfoRequest. updateUserInfoFromResult first overwrites email,
 * full name and page size from a UserDetails2 and shows a ProgressHud. updateUserInfoFromServer
 * sends the Session unchanged and only logs progress. On success, both reload the current user in
 * a database callback, update the phone from the reply, stamp dates and save the account. Both
 * then report true or false through an optional callback.
 */
package app.fax;

import android.content.Context;
import android.util.Log;

import app.fax2.ResourceIds;
import app.fax3.Account;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.LogProgressListener;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.Session;
import com.gartaza.faxlib.Api.UpdateUserInfoRequest;
import com.gartaza.faxlib.Api.UserDetails2;

import java.util.Date;

public class UserInfoUpdater {
    static final String TAG = "h1";

    /**
     * token is filled from getUserName and userId from getEmail. userDetails is whatever
     * toApiModel returns for the account.
     */
    public static Session buildUserInfoRequest(Account account) {
        Session userToUpdate = new Session();
        userToUpdate.token = account.getUserName();
        userToUpdate.userId = account.getEmail();
        userToUpdate.userDetails = account.toApiModel();
        return userToUpdate;
    }

    public static void updateUserInfoFromResult(Context context, final Session userToUpdate, final UserDetails2 userInfo, final Callback<Boolean> callback) {
        // The session's own details object is changed in place before sending, so the caller's
        // Session sees these edits too.
        UserDetails2 d = userToUpdate.userDetails;
        d.email = userInfo.email;
        d.fullName = userInfo.fullName;
        d.pageSize = userInfo.pageSize;

        ProgressHud progressHud = new ProgressHud(context, UpgradeManager.getInstance().getString(ResourceIds.userInfoUpdateMessage));
        UpdateUserInfoRequest updateUserInfoRequest = new UpdateUserInfoRequest(context, progressHud);
        updateUserInfoRequest.setCallback(new Callback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    UpgradeManager.database.d(new fe.d_2() {
                        @Override
                        public void a(ee.g_2 db) {
                            // The account is reloaded inside the database callback rather than
                            // taken from the Session, so the save applies to whatever user is
                            // current when the reply arrives.
                            Account account = FaxUserUtils.getCurrentUser();
                            Date lastPhoneNumberUpdateDate = new Date();

                            // The reply string is treated as the phone number. Only when it
                            // differs from the stored one are the phone and expiry date set, the
                            // expiry date to the current time.
                            if (!account.getPhone().equals(result.getResult())) {
                                account.setPhone(result.getResult());
                                account.setExpiryDate(lastPhoneNumberUpdateDate);
                            }
                            // The account name takes the full name, and the sender name takes the
                            // email from userInfo. The paper size takes the page size.
                            account.setAccountName(userInfo.fullName);
                            account.setSenderName(userInfo.email);
                            account.setPaperSize(userInfo.pageSize);
                            account.setCreatedDate(lastPhoneNumberUpdateDate);
                            account.q(db);
                            Log.d("abc", "4 eFaxUser user update credits: " + account.getCreditsDisplay());
                        }
                    });

                    // The current user is read again after the save, only to log balance and
                    // credits. This line needs a non-null current user.
                    Account account = FaxUserUtils.getCurrentUser();
                    Log.d("qq", "updateUserInfoWithoutUI 2 print credit: " +
                            String.format("free: %s, credits: %s", account.getBalance(), account.getCreditsDisplay()));

                    // The callback is optional. When null, the outcome is only logged.
                    if (callback != null) {
                        callback.onResult(new ApiResult<Boolean>(true));
                    }
                } else {
                    // On failure the local account is left as it was, and the error text comes
                    // from a string resource.
                    Log.e(TAG, UpgradeManager.getInstance().getString(ResourceIds.userInfoUpdateError));
                    if (callback != null) {
                        callback.onResult(new ApiResult<Boolean>(false));
                    }
                }
            }
        });
        updateUserInfoRequest.execute(userToUpdate);
    }

    public static void updateUserInfoFromServer(Context context, final Session userToUpdate, final Callback<Boolean> callback) {
        // A current user must exist before this is called, because its balance is read for logging
        // before any request is made.
        Account account = FaxUserUtils.getCurrentUser();
        Log.d("qq", "updateUserInfoWithoutUI before print credit: " +
                String.format("free: %s, credits: %s", account.getBalance(), account.getCreditsDisplay()));

        LogProgressListener progressListener = new LogProgressListener(UpgradeManager.getInstance().getString(ResourceIds.userInfoUpdateMessage));
        // A LogProgressListener is used here in place of the ProgressHud, so this update does not
        // show the on-screen progress dialog.
        UpdateUserInfoRequest updateUserInfoRequest = new UpdateUserInfoRequest(context, progressListener);
        updateUserInfoRequest.setCallback(new Callback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    UpgradeManager.database.d(new fe.d_2() {
                        @Override
                        public void a(ee.g_2 db) {
                            Account account = FaxUserUtils.getCurrentUser();
                            Date lastPhoneNumberUpdateDate = new Date();
                            // As in updateUserInfoFromResult, the returned string updates the
                            // phone and expiry date only when it changes. Name, sender and paper
                            // size are left untouched here.
                            if (!account.getPhone().equals(result.getResult())) {
                                account.setPhone(result.getResult());
                                account.setExpiryDate(lastPhoneNumberUpdateDate);
                            }
                            // createdDate is set to now on every successful update, whether or not
                            // the phone changed.
                            account.setCreatedDate(lastPhoneNumberUpdateDate);

                            account.q(db);
                            Log.d("abc", "3 eFaxUser user update credits: " + account.getCreditsDisplay());
                        }
                    });
                    Account account1 = FaxUserUtils.getCurrentUser();
                    Log.d("qq", "updateUserInfoWithoutUI print credit: " +
                            String.format("free: %s, credits: %s", account1.getBalance(), account1.getCreditsDisplay()));

                    if (callback != null) {
                        callback.onResult(new ApiResult<Boolean>(true));
                    }
                } else {
                    Log.e(TAG, UpgradeManager.getInstance().getString(ResourceIds.userInfoUpdateError));
                    if (callback != null) {
                        callback.onResult(new ApiResult<Boolean>(false));
                    }
                }
            }
        });
        updateUserInfoRequest.execute(userToUpdate);
    }
}
