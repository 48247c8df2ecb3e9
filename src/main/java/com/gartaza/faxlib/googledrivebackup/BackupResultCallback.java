/*
 * Receives the account summary returned by the server login sync and takes no action on it.
 */
package com.gartaza.faxlib.googledrivebackup;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.AccountSummary;
import com.gartaza.faxlib.Api.Callback;

public final class BackupResultCallback implements Callback<AccountSummary> {
    @Override public final void onResult(ApiResult<AccountSummary> result) {
    }
}
