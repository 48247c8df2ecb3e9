package com.gartaza.faxlib.Api;

/**
 * These are the items of AccountStatus.inAppTransactions returned by the receipt upload.
 */
public class InAppTransaction {
    @za.c_2(value = "ConsumePurchase")
    public boolean consumePurchase;
    @za.c_2(value = "ProductID")
    public String productId;
    @za.c_2(value = "OrderID")
    public String orderId;
}
