package com.gartaza.faxlib.Api;

import za.c_2;

/**
 * Holds the item type, purchase data and signature exactly as passed to the constructor.
 */
public class InAppPurchase {
    @c_2("ItemType")
    public String itemType;
    @c_2("PurchaseData")
    public String purchaseData;
    @c_2("Signature")
    public String signature;

    public InAppPurchase(String itemType, String purchaseData, String signature) {
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }
}
