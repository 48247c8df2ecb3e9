package com.gartaza.faxlib.Api;

import java.math.BigDecimal;

/**
 * Rate is a BigDecimal so that each recipient's price keeps its exact decimal value.
 */
public class Recipient {
    @za.c_2(value = "UID")
    public String uid;
    @za.c_2(value = "FaxNumber")
    public String faxNumber;
    @za.c_2(value = "Name")
    public String name;
    @za.c_2(value = "Rate")
    public BigDecimal rate;

    public Recipient(String uid, String faxNumber, String name, BigDecimal rate) {
        this.uid = uid;
        this.faxNumber = faxNumber;
        this.name = name;
        this.rate = rate;
    }
}
