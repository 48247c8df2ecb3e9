/*
 * Describes a purchasable product that Gson decodes and Android passes around as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the four fields in the same order.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ProductInfo implements Parcelable {

    public ProductInfo() {
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order is id, type, credits, then currency list; the Parcel constructor reads them
        // back in exactly this order, so a new field must go at the same position in both.
        dest.writeString(productId);
        dest.writeString(productType);
        // The BigDecimal travels as a Serializable, which is why the reader casts it back.
        dest.writeSerializable(credits);
        dest.writeStringList(disableForCurrency);
    }

    @SerializedName(value = "ProductID")
    public String productId;
    @SerializedName(value = "ProductType")
    public String productType;
    @SerializedName(value = "Credits")
    public BigDecimal credits;
    @SerializedName(value = "DisableForCurrency")
        public List<String> disableForCurrency;

    protected ProductInfo(Parcel in) {
        productId = in.readString();
        productType = in.readString();
        credits = (BigDecimal)in.readSerializable();
        disableForCurrency = in.createStringArrayList();
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {

            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {

            return new ProductInfo[size];
        }
    };
}
