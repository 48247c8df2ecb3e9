/*
 * Credit balance and plan details that Gson decodes from the account JSON and that pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor share a fixed field
 * order that differs from the declaration order, so both must be changed together.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

public class Quota implements Parcelable {
    /**
     * Credit amounts are BigDecimal, so fractional credits keep exact decimal values with no
     * binary floating-point rounding.
     */
    @SerializedName("FreeCreditsAvailable") public BigDecimal freeCredits;
    @SerializedName("FreeCreditsAvailableValidUntil") public long freeCreditsValidUntil;
    @SerializedName("NonExpiredCredits") public BigDecimal nonExpiredCredits;
    @SerializedName("PaidCredits") public BigDecimal paidCredits;
    @SerializedName("GiftCredits") public BigDecimal giftCredits;
    @SerializedName("RenewPlanUrl") public String renewPlanUrl;
    @SerializedName("ShowPortalLink") public boolean showPortalLink;
    @SerializedName("Subscription") public AccountPeriod subscription;

    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("FreeCreditsPeriod") public String freeCreditsPeriod;

    public static final Creator<Quota> CREATOR = new Creator<Quota>() {
        @Override
        public Quota createFromParcel(Parcel in) {
            return new Quota(in);
        }

        @Override
        public Quota[] newArray(int size) {
            return new Quota[size];
        }
    };

    public Quota() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BigDecimal has no Parcel primitive, so amounts go through writeSerializable; the nested
        // subscription is written as a Parcelable with the same flags.
        dest.writeSerializable(freeCredits);
        dest.writeLong(freeCreditsValidUntil);
        dest.writeSerializable(nonExpiredCredits);
        dest.writeString(freeCreditsPeriod);
        dest.writeParcelable(subscription, flags);
        dest.writeSerializable(paidCredits);
        dest.writeSerializable(giftCredits);
        // The boolean is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (showPortalLink ? 1 : 0));
        dest.writeString(renewPlanUrl);
    }

    protected Quota(Parcel in) {
        freeCredits = (BigDecimal) in.readSerializable();
        freeCreditsValidUntil = in.readLong();
        nonExpiredCredits = (BigDecimal) in.readSerializable();
        freeCreditsPeriod = in.readString();
        // The class loader of AccountPeriod lets the nested Parcelable be instantiated when it is
        // read back.
        subscription = in.readParcelable(AccountPeriod.class.getClassLoader());
        paidCredits = (BigDecimal) in.readSerializable();
        giftCredits = (BigDecimal) in.readSerializable();
        showPortalLink = in.readByte() != 0;
        renewPlanUrl = in.readString();
    }
}
