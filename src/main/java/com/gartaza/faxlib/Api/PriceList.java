/*
 * Price data from the server: price entries keyed by price code, prefix rules, products,
 * countries, a version string and a NoChange flag. getEntries joins each rule with the price named
 * by its priceCode and returns the joined PrefixRule list sorted for prefix lookup. As a
 * Parcelable, the two maps travel as Bundles through BundleUtils and the two lists as typed lists,
 * in an order shared by writeToParcel and the Parcel constructor.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.fax.BundleUtils;
import com.google.gson.annotations.SerializedName;

public class PriceList implements Parcelable {
    
    @SerializedName("Prices")
    public HashMap<String, Price> prices;
    
    @SerializedName("Rules")
    public HashMap<String, PriceRule> rules;
    
    @SerializedName("Products")
    public List<ProductInfo> products;
    
    @SerializedName("Countries")
    public List<Country> countries;
    
    @SerializedName("Version")
    public String version;
    
    @SerializedName("NoChange")
    public boolean noChange;
    
    public PriceList() {
    
    }
    
    /**
     * Needs both rules and prices to be non-null. A rule whose priceCode has no entry in prices is
     * dropped, so the result can be shorter than rules.
     */
    public List<PrefixRule> getEntries() {
    
        List<PrefixRule> entries = new ArrayList<>();
        Price p;
        PrefixRule rule2;
        for (Map.Entry<String, PriceRule> entry : rules.entrySet()) {
            p=prices.get(entry.getValue().priceCode);
            if(p!=null){
                rule2=new PrefixRule(entry.getKey(), entry.getValue(), p);
                entries.add(rule2);
            }
        }
    
        // longest prefixes first
        Collections.sort(entries, new Comparator<PrefixRule>() {
            @Override
            public int compare(PrefixRule rule1, PrefixRule rule2) {
                String p1=rule1.prefix;
                String p2=rule2.prefix;
                // Reversing the arguments gives descending string order: comparing 44 with 441
                // returns a positive value, so 441 sorts ahead of 44.
                int c=p2.compareTo(p1);
                return c;
            }
        });
        return entries;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(BundleUtils.toBundle(prices));
        dest.writeBundle(BundleUtils.toBundle(rules));
        dest.writeTypedList(products);
        dest.writeTypedList(countries);
        dest.writeString(version);
        // The flag is stored as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte(noChange? (byte) 1: (byte) 0);
    }
    
    protected PriceList(Parcel in) {
        // The read order mirrors writeToParcel: prices, rules, products, countries, version, then
        // the flag.
        prices = (HashMap) BundleUtils.getParcelableMap(in.readBundle(), Price.class);
        rules = (HashMap) BundleUtils.getParcelableMap(in.readBundle(), PriceRule.class);
        products = in.createTypedArrayList(ProductInfo.CREATOR);
        countries = in.createTypedArrayList(Country.CREATOR);
        version = in.readString();
        noChange = in.readByte()!=0;
    }
    
    public static final Creator<PriceList> CREATOR = new Creator<PriceList>() {
        @Override
        public PriceList createFromParcel(Parcel in) {
            return new PriceList(in);
        }
        
        @Override
        public PriceList[] newArray(int size) {
            return new PriceList[size];
        }
    };
    
}
