/*
 * Gson-serialisable carrier for one in-app purchase, holding its item type, purchase data and
 * signature as set through the constructor.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class InAppPurchase {
    @SerializedName("ItemType")
    public String itemType;
    @SerializedName("PurchaseData")
    public String purchaseData;
    @SerializedName("Signature")
    public String signature;

    public InAppPurchase(String itemType, String purchaseData, String signature) {
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }
}
