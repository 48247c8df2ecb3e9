/*
 * One fax recipient inside a job request, with its id, number, name and rate; Gson maps the fields
 * to the capitalized keys, and the constructor sets all four.
 */
package com.gartaza.faxlib.Api;

import java.math.BigDecimal;
import com.google.gson.annotations.SerializedName;

public class Recipient {
    @SerializedName(value = "UID")
    public String uid;
    @SerializedName(value = "FaxNumber")
    public String faxNumber;
    @SerializedName(value = "Name")
    public String name;
    @SerializedName(value = "Rate")
    public BigDecimal rate;

    public Recipient(String uid, String faxNumber, String name, BigDecimal rate) {
        this.uid = uid;
        this.faxNumber = faxNumber;
        this.name = name;
        this.rate = rate;
    }
}
