/*
 * Transfer payload serialised to JSON: sender id, receiving username and a credit amount that
 * starts at zero.
 */
package com.gartaza.faxlib.Api;

import java.math.BigDecimal;
import com.google.gson.annotations.SerializedName;

public class TransferData {
    
    @SerializedName("UserUID")
    public String userUid = "";
    
    @SerializedName("ToUsername")
    public String toUsername = "";
    
    @SerializedName("Credits")
    public BigDecimal credits = BigDecimal.ZERO;
    
}
