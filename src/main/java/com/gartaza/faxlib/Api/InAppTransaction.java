/*
 * Gson target for one in-app purchase entry in AccountStatus, holding its product id, order id and
 * a consume flag.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class InAppTransaction {
    @SerializedName(value = "ConsumePurchase")
    public boolean consumePurchase;
    @SerializedName(value = "ProductID")
    public String productId;
    @SerializedName(value = "OrderID")
    public String orderId;
}
