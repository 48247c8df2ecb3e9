package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * Account information returned by the server.
 */
public class AccountStatus {
    @za.c_2(value = "Quota")
    public Quota quota = null;

    /**
     * UploadReceiptsTask reads the size of this list after decoding.
     */
    @za.c_2(value = "InAppTransactions")
    public List<InAppTransaction> inAppTransactions = new ArrayList<>();

    @za.c_2(value = "PromptMessage")
    public String promptMessage = "";
}
