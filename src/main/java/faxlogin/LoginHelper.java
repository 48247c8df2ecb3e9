package faxlogin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gartaza.faxlib.Api.AccountSummary;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.ExternalLogin;
import com.gartaza.faxlib.Api.LogProgressListener;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.TaskListener;
import com.gartaza.faxlib.Api.UserLoginTask;

import app.fax.FaxUserUtils;

/**
 * Signs an external (Google) login in on the server (POST /users/login). On success the account
 * summary is stored and the saved login is marked synced ("pref_login_sync" = "1"); the callback
 * gets the result either way. With showProgress the message is shown in a progress HUD.
 */
public final class LoginHelper {
    private LoginHelper() {
    }

    public static void login(final Activity activity, String message, ExternalLogin login, boolean showProgress, final Callback<AccountSummary> callback) {
        TaskListener listener = showProgress ? new ProgressHud(activity, message) : new LogProgressListener(message);
        UserLoginTask task = new UserLoginTask(activity, listener);
        task.setCallback(new Callback<AccountSummary>() {
            @Override
            public void onResult(ApiResult<AccountSummary> result) {
                if (result.isSuccess()) {
                    AccountSummary summary = result.getResult();
                    FaxUserUtils.saveCredits(summary.quota);
                    FaxUserUtils.saveUserProfile(activity, summary.userDetails);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    editor.putString("pref_login_sync", "1");
                    editor.commit();
                }
                callback.onResult(result);
            }
        });
        task.execute(login);
    }
}
