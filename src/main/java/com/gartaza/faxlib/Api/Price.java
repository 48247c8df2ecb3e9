/*
 * Price entry that Gson reads from JSON and that can pass between Android components as a
 * Parcelable. Each field is written to and read from the Parcel in one fixed order: name, credits,
 * tName, countryCode, prefix.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import com.google.gson.annotations.SerializedName;

public class Price implements Parcelable {
    
    @SerializedName("Name")
    public String name;
    
    @SerializedName("Credits")
    public BigDecimal credits;
    
    @SerializedName("TName")
    public String tName;
    
    @SerializedName("CountryCode")
    public String countryCode;
    
    @SerializedName("Prefix")
    public String prefix;
    
    public Price() {
    
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor; credits is written as a Serializable
        // because Parcel has no BigDecimal writer.
        dest.writeString(name);
        dest.writeSerializable(credits);
        dest.writeString(tName);
        dest.writeString(countryCode);
        dest.writeString(prefix);
    }
    
    // constructor that takes a Parcel and gives you an object populated with its values
    protected Price(Parcel in) {
        name = in.readString();
        credits = (BigDecimal) in.readSerializable();
        tName = in.readString();
        countryCode = in.readString();
        prefix = in.readString();
    }
    
    /**
     * Android's Parcelable mechanism uses this CREATOR to rebuild instances through the protected
     * Parcel constructor.
     */
    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }
        
        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
