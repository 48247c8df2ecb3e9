/*
 * Gson target for the account data that UploadReceiptsTask decodes; if the JSON omits a key, the
 * transaction list stays empty, the prompt stays empty and the quota stays null.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * Account information returned by the server.
 */
public class AccountStatus {
    @SerializedName(value = "Quota")
    public Quota quota = null;

    @SerializedName(value = "InAppTransactions")
    public List<InAppTransaction> inAppTransactions = new ArrayList<>();

    @SerializedName(value = "PromptMessage")
    public String promptMessage = "";
}
