/*
 * Country entry that Gson fills from JSON and that can pass between Android components as a
 * Parcelable. It also supports sorting, equality checks and text matching for pickers. Ordering
 * uses prefix and then country code, while equality also checks name, credits and icon. Parceling
 * writes and reads the eight fields in one fixed order.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.math.BigDecimal;

import app.galtebex.ui.Matchable2;
import com.google.gson.annotations.SerializedName;

public class Country implements Comparable, Parcelable, Matchable2 {
    @SerializedName("Prefix")
    public String prefix;
    
    @SerializedName("Name")
    public String name;
    
    @SerializedName("Icon")
    public int icon;
    
    @SerializedName("CountryCode")
    public String countryCode;
    
    @SerializedName("Credits")
    public BigDecimal credits;
    
    @SerializedName("TrunkPrefix")
    public String trunkPrefix;
    
    @SerializedName("SampleInput")
    public String sampleInput;
    
    @SerializedName("ExpectedInput")
    public String expectedInput;
    
    /**
     * Sorts by prefix as a string and breaks ties by country code; the cast throws
     * ClassCastException for an argument that is not a Country.
     */
    @Override
    public int compareTo(Object o) {
        Country other = (Country) o;
        int c = prefix.compareTo(other.prefix);
        
        if (c == 0) {
            c = countryCode.compareTo(other.countryCode);
        }
        
        return c;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public boolean equals(Object o) {
        try {
            if (o instanceof Country) {
                Country c = (Country) o;
                return (prefix.equals(c.prefix) && countryCode.equals(c.countryCode) && name.equals(c.name) &&
                        ((credits == null && c.credits == null || credits.equals(c.credits))) &&
                        icon == c.icon);
            }
            
        } catch (Exception e) {
            Log.d("e", e.getLocalizedMessage());
        }
        
        return false;
    }
    
    @Override
    public boolean matches(String s) {
        String lowerCaseS = s.toLowerCase();
        return name.toLowerCase().contains(lowerCaseS) || prefix.toLowerCase().contains(lowerCaseS);
    }
    
    @Override
    public int hashCode() {
        String keyString = prefix + "," + countryCode + "," + name;
        return keyString.hashCode();
    }
    
    @Override
    public String toString() {
        return prefix + " - " + name;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prefix);
        dest.writeString(name);
        dest.writeInt(icon);
        dest.writeString(countryCode);
        dest.writeSerializable(credits);
        dest.writeString(trunkPrefix);
        dest.writeString(sampleInput);
        dest.writeString(expectedInput);
        
    }
    
    public Country() {
    
    }
    
    
    /**
     * Reads fields in the same order writeToParcel wrote them; changing only one side misaligns
     * every field after the change.
     */
    private Country(Parcel in) {
        prefix = in.readString();
        name = in.readString();
        icon = in.readInt();
        countryCode = in.readString();
        credits = (BigDecimal) in.readSerializable();
        trunkPrefix = in.readString();
        sampleInput = in.readString();
        expectedInput= in.readString();
    }
    
    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild instances through the
     * private Parcel constructor.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }
        
        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
    
}
