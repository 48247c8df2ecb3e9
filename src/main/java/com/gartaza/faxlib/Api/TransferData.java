package com.gartaza.faxlib.Api;

import java.math.BigDecimal;

/**
 * Defaults are empty strings and zero credits unless the caller sets them.
 */
public class TransferData {
    
    @za.c_2("UserUID")
    public String userUid = "";
    
    @za.c_2("ToUsername")
    public String toUsername = "";
    
    @za.c_2("Credits")
    public BigDecimal credits = BigDecimal.ZERO;
    
}
