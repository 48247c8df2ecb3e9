/*
 * Gson model of a price rule: an include regex, an exclude regex and the price code they map to.
 * It is passed between Android components as a Parcelable that writes its three strings in a fixed
 * order.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class PriceRule implements Parcelable {

    @SerializedName("Regex")
    public String regex;

    @SerializedName("ExcludeRegex")
    public String excludeRegex;

    @SerializedName("PriceCode")
    public String priceCode;

    public PriceRule() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: regex,
        // excludeRegex, then priceCode.
        dest.writeString(this.regex);
        dest.writeString(this.excludeRegex);
        dest.writeString(this.priceCode);
    }

    /**
     * Reads the three strings in the same order writeToParcel wrote them; swapping the order on
     * one side silently swaps field values.
     */
    protected PriceRule(Parcel in) {
        this.regex = in.readString();
        this.excludeRegex = in.readString();
        this.priceCode = in.readString();
    }

    /**
     * Android uses this creator to unparcel rules and to allocate typed rule arrays.
     */
    public static final Parcelable.Creator<PriceRule> CREATOR = new Parcelable.Creator<PriceRule>() {
        @Override
        public PriceRule createFromParcel(Parcel source) {
            return new PriceRule(source);
        }

        @Override
        public PriceRule[] newArray(int size) {
            return new PriceRule[size];
        }
    };
}
