/*
 * Restores or creates the local fax Account on startup and keeps the stored user id in TokenStore
 * in line with the signed-in user. loadCurrentUser takes one of three paths: it returns an
 * existing current user, rebuilds one from a stored id plus server details, or creates a new
 * server user and saves it. Creation is guarded by the shared createRunning flag. getUserDetails
 * refreshes the cached profile, and checkPersistedUserData reconciles a stored id that differs
 * from the current user.
 */
package com.gartaza.faxlib.Api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.fax.FaxUserUtils;
import app.fax.UpgradeManager;
import app.fax.UserInfoUpdater;
import app.fax2.PaperSizes;
import app.fax2.ResourceIds;
import app.fax3.Account;
import app.fax3.AccountProperties;
import app.storage.TokenStore;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserSessionHelper {
    static final Logger LOG = LoggerFactory.getLogger(UserSessionHelper.class);
    // 防止重复创建用户
    static AtomicBoolean createRunning = new AtomicBoolean(false);

    /**
     * Fetches the user's details behind a progress HUD. On success it saves the profile and puts
     * the settings in the cache before passing the result to the callback, so the callback sees
     * the updated state.
     */
    public static void getUserDetails(final Context context, final String userUid, final Callback<UserDetails> callback){

        LOG.debug("get user details...");
        // With a null or empty id it returns at once and never calls the callback.
        if(userUid == null || userUid.isEmpty()){
            return;
        }

        String progressText = UpgradeManager.getInstance().getString(ResourceIds.progressMessage);

        final ProgressHud hud = new ProgressHud(context,progressText);
        GetUserDetailsTask getUserDetailsTask = new GetUserDetailsTask(context, hud);
        getUserDetailsTask.setCallback(new Callback<UserDetails>() {
            @Override
            public void onResult(ApiResult<UserDetails> result) {
                // The HUD is dismissed before anything else, so it closes on both success and
                // failure.
                hud.dismiss();
                if(result.isSuccess()){
                    UserDetails details =result.getResult();
                    FaxUserUtils.saveUserProfile(context, details);
                    UpgradeManager.getInstance().getCachedData().setSettings(details);
                }
                // The callback gets failures too, and it may be null.
                if (callback != null)
                    callback.onResult(result);
            }

        });

        getUserDetailsTask.execute(userUid);
    }

    /***
     *  Returns the current user; without one, restores the user whose id is stored,
     *  or else creates a new user on the server.
     * */
    public static void loadCurrentUser(final Activity activity, final Callback<Account> callback){
        // Without a current user, the stored token decides the path: no token means a new server
        // user is created, and a token means that user id is restored.
        Account efaxuser = FaxUserUtils.getCurrentUser();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.getBoolean("pref_granted_storage_access", false);

        final TokenStore store = new TokenStore(activity);

        if(efaxuser == null) {
            LOG.debug("efaxuser == null");
            final String userUid = store.loadToken();

            if (userUid == null) {
                LOG.debug("efaxuser create user ....");

                // Only one creation may be in progress. A second caller while one is running gets
                // an error at once instead of waiting.
                if(createRunning.get()){//防重
                    LOG.debug("efaxuser create user alreay running return error....");
                    callback.onResult(new ApiResult<Account>(new Exception("Cannot create user!")));
                    return;
                }

                String id = UpgradeManager.getInstance().getString(ResourceIds.creatingUserMessage);
                final TaskListener hud = new LogProgressListener(id);
                final CreateUserTask createUserTask = new CreateUserTask(activity,hud);
                // The flag is set before execute and cleared only in the callback's finally block,
                // so it covers the whole server round trip, including failures.
                createRunning.set(true);//防重标志
                createUserTask.setCallback(new Callback<UserInfo>() {
                    @Override
                    public void onResult(ApiResult<UserInfo> result) {
                        try {
                            if (result.isSuccess()) {
                                Account mfaxuser = new Account();
                                // Every local account is saved with account id 1, and the lookup
                                // below uses that same id to find an already stored account.
                                mfaxuser.setAccountId(1L);

                                // The server's userUid goes into the email field and its username
                                // into the phone field. The email field is then what gets stored
                                // as the token and sent as the user id elsewhere.
                                mfaxuser.setEmail(result.getResult().userUid);
                                mfaxuser.setPhone(result.getResult().username);
                                mfaxuser.setUserName("");
                                mfaxuser.setAccountName("");
                                mfaxuser.setBalance("0");
                                mfaxuser.setExpiryDate(new Date());
                                mfaxuser.setPollInterval(0);
                                mfaxuser.setAuthToken("D");
                                mfaxuser.setQuota(0);
                                mfaxuser.setPendingCredits(0);
                                mfaxuser.setSenderName("");
                                mfaxuser.setPaperSize(PaperSizes.getDefaultPaperName(activity));

                                // The AtomicReference carries the chosen account out of the
                                // anonymous callback, because a local variable can't be assigned
                                // from inside it.
                                final AtomicReference<Account> accountAtomicReference = new AtomicReference<>();
                                UpgradeManager.database.d(new fe.d_2() {
                                    @Override
                                    public void a(ee.g_2 databaseWrapper) {
                                        Account account = (Account)new xd.n_2().a(Account.class).l(AccountProperties.idProperty.c(mfaxuser.getAccountId())).h(databaseWrapper);
                                        // If an account with this id is already stored, that
                                        // existing account is used and the new one is not saved.
                                        if(account != null){
                                            Log.e("abc", "User already exist don't update");
                                            accountAtomicReference.set(account);
                                            return;
                                        }
                                        mfaxuser.p(databaseWrapper);
                                        accountAtomicReference.set(mfaxuser);
                                        Log.d("abc", "1 eFaxUser user save credits: " + mfaxuser.getCreditsDisplay());
                                    }
                                });
                                // The token saved is the email of whichever account was chosen, so
                                // the token always matches the account handed to the callback.
                                Account aceount = accountAtomicReference.get();
                                store.saveToken(aceount.getEmail());
                                UserSessionHelper.ensureUserStorage(activity);
                                SharedPreferences preferences =
                                        PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor editor = preferences.edit();
                                // commit writes the preference synchronously before the callback
                                // runs.
                                editor.putBoolean("pref_ask_free_credits", true);
                                editor.commit();
                                callback.onResult(new ApiResult<Account>(aceount));
                            } else {
                                callback.onResult(new ApiResult<Account>(new Exception("Cannot create user!")));
                            }
                        } catch (Exception e) {
                            // Any exception in this block, including one from the database step,
                            // is reported through the callback instead of being thrown out of the
                            // task.
                            LOG.error("create user error: " + e.getMessage());
                            callback.onResult(new ApiResult<Account>(e));
                        }
                    finally {
                            createRunning.set(false);
                        }
                    }
                });
                createUserTask.execute();
            }
            else {
                // 用已存储的 id 恢复旧用户
                String progressText = UpgradeManager.getInstance().getString(ResourceIds.progressMessage);
                final TaskListener hud = new LogProgressListener(progressText);

                final GetUserDetailsTask getUserDetailsTask = new GetUserDetailsTask(activity, hud);
                getUserDetailsTask.setCallback(new Callback<UserDetails>() {

                    @Override
                    public void onResult(ApiResult<UserDetails> userDetailsResult) {
                        // Restoring needs the server's details. If they can't be fetched, no
                        // account is built and the error goes to the callback.
                        if (userDetailsResult.isSuccess()) {
                            UserDetails userDetails = userDetailsResult.getResult();
                            LOG.debug("efaxuser restore old user id ***");

                            final Account account = new Account();
                            account.setAccountId(1L);
                            // The stored token becomes the account's email field, which keeps the
                            // id the same as the one on the server.
                            account.setEmail(userUid);
                            account.setPhone("");
                            account.setUserName("");
                            account.setAccountName("");
                            account.setBalance("0");
                            account.setExpiryDate(new Date());
                            account.setPollInterval(0);
                            account.setAuthToken("D");
                            account.setQuota(0);
                            account.setPendingCredits(0);
                            account.setSenderName("");
                            account.setPaperSize(PaperSizes.getDefaultPaperName(activity));
                            ensureUserStorage(activity);
                            // The token is only rewritten when TokenStore reports that some of its
                            // files are missing.
                            if(!store.allFilesExist())
                                store.saveToken(userUid);

                            String userAccountName = account.getAccountName();
                            String userSenderName = account.getSenderName();
                            String userPaperSize = account.getPaperSize();
                            // Each value starts from the local default and is replaced by a
                            // non-empty server value. For example, a fullName of "Ann" replaces
                            // the empty account name, while an empty pageSize keeps the default
                            // paper name.
                            if (userPaperSize == null || userPaperSize.isEmpty())
                                userPaperSize = PaperSizes.getDefaultPaperName(activity);
                            // 服务器上的设置优先
                            if (userDetails.userSettings.fullName != null && !userDetails.userSettings.fullName.isEmpty()) {
                                userAccountName = userDetails.userSettings.fullName;
                            }
                            if (userDetails.userSettings.email != null && !userDetails.userSettings.email.isEmpty())
                                userSenderName = userDetails.userSettings.email;
                            if (userDetails.userSettings.pageSize != null && !userDetails.userSettings.pageSize.isEmpty())
                                userPaperSize = userDetails.userSettings.pageSize;
                            LOG.debug(String.format("email: %s, fullname: %s pagesize: %s",
                                    userSenderName, userAccountName, userPaperSize));

                            account.setAccountName(userAccountName);
                            account.setSenderName(userSenderName);
                            account.setPaperSize(userPaperSize);

                            // The phone field takes the server username, the same way it does when
                            // a new user is created.
                            account.setPhone(userDetails.username);

                            UpgradeManager.database.d(new fe.d_2() {
                                @Override
                                public void a(ee.g_2 databaseWrapper) {
                                    account.p(databaseWrapper);
                                    Log.d("abc", "old fax user save credits: " + account.getCreditsDisplay());
                                }
                            });
                            callback.onResult(new ApiResult<Account>(account));
                        } else {
                            // A failure without an exception is replaced by a generic one, so the
                            // callback always gets an error to show.
                            Exception exception = userDetailsResult.getError();
                            if(exception == null){
                                exception = new Exception("Get User Details error!");
                            }
                            callback.onResult(new ApiResult<Account>(exception));
                        }
                    }
                });
                getUserDetailsTask.execute(userUid);
            }
        }
        else{
           // When a user already exists, no request is made and the callback is called at once on
           // the caller's thread.
           callback.onResult(new ApiResult<Account>(efaxuser));
        }
    }

    static void ensureUserStorage(Activity activity){
    }

    /**
     * Runs only when there is a current user and the stored-access preference is true. If
     * TokenStore's files are incomplete, it writes the current email and stops. Otherwise it
     * compares the stored id with the current one.
     */
    public static void checkPersistedUserData(Activity activity){
        try{
            Account fuser = FaxUserUtils.getCurrentUser();

            //检查本地旧存储权限
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean oldUserStoragePermissionGranted = preferences.getBoolean("pref_granted_storage_access", false);


            TokenStore store = new TokenStore(activity);

            if(fuser != null) {
                if (oldUserStoragePermissionGranted) {
                    if (!store.allFilesExist()) {
                        store.saveToken(fuser.getEmail());
                        return;
                    }

                    //首先检查id有变化
                    String oldUserId = store.loadToken();
                    // The comparison ignores case. Only when the ids differ is the server told
                    // about the old id, via storageUserUid.
                    if (!oldUserId.equalsIgnoreCase(fuser.getEmail())) {
                        Log.d("abc", "old id diff with current id");
                        Session requestData = UserInfoUpdater.buildUserInfoRequest(fuser);
                        requestData.storageUserUid = oldUserId;
                        final TokenStore finalStore = store;
                        final Account finalFuser = fuser;

                        UserInfoUpdater.updateUserInfoFromServer(activity, requestData, new Callback<Boolean>() {
                            @Override
                            public void onResult(ApiResult<Boolean> booleanApiResult) {
                                if (booleanApiResult.isSuccess()) {
                                    Log.d("abc", "removed old user id");
                                    // The stored token is switched to the current user only after
                                    // the server confirms the update. If the update fails, the old
                                    // id stays stored and the check runs again next time.
                                    finalStore.saveToken(finalFuser.getEmail());
                                }
                            }
                        });
                    }
                }
            }
        }catch (Exception e){
            // Every exception is logged and swallowed, so this check never interrupts the caller.
            LOG.error("securedPersistDataChecking error: " + e.getMessage());
        }
    }

}
