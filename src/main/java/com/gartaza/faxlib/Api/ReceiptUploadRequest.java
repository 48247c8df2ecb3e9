/*
 * Payload that UploadReceiptsTask turns into a single data form field, holding a user's id, device
 * token and purchase receipts.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ReceiptUploadRequest {
    @SerializedName(value = "UserUID")
    public String userUid;
    @SerializedName(value = "DeviceToken")
    public String deviceToken;
    @SerializedName(value = "PurchaseReceipts")
    public List<InAppPurchase> purchaseReceipts = null;

    /**
     * Starts with a new empty receipt list that callers can fill afterwards.
     */
    public ReceiptUploadRequest(String userUid, String deviceToken) {
        this(userUid, deviceToken, new ArrayList<InAppPurchase>());
    }

    public ReceiptUploadRequest(String userUid, String deviceToken, List<InAppPurchase> purchaseReceipts) {
        this.purchaseReceipts = purchaseReceipts;

        this.userUid = userUid;
        this.deviceToken = deviceToken;
    }
}
