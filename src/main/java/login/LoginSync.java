package login;

import android.app.Activity;

import com.gartaza.faxlib.Api.AccountSummary;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.ExternalLogin;

import faxlogin.LoginHelper;

/** Syncs a changed external login with the server: the same work as LoginHelper.login. */
public final class LoginSync {
    private LoginSync() {
    }

    public static void syncExternalLogin(Activity activity, String message, ExternalLogin login, boolean showProgress, Callback<AccountSummary> callback) {
        LoginHelper.login(activity, message, login, showProgress, callback);
    }
}
