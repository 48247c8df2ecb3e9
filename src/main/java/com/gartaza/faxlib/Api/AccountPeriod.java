/*
 * Carries an account number with its current cut-off date and service end date, both as longs.
 * Gson fills it from JSON keys, and Android passes it between components as a Parcelable.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class AccountPeriod implements Parcelable {

    @SerializedName("CurrentCutOffDate")
    public long currentCutOffDate;;

    @SerializedName("ServiceEndDate")
    public long serviceEndDate;

    @SerializedName("AccountNo")
    public String accountNo;

    public AccountPeriod() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: two longs, then the
        // string.
        dest.writeLong(this.currentCutOffDate);
        dest.writeLong(this.serviceEndDate);
        dest.writeString(this.accountNo);
    }

    /**
     * Rebuilds the object by reading fields in the exact order writeToParcel wrote them;
     * reordering one side without the other swaps or corrupts the values.
     */
    protected AccountPeriod(Parcel in) {
        this.currentCutOffDate = in.readLong();
        this.serviceEndDate = in.readLong();
        this.accountNo = in.readString();
    }

    /**
     * Android uses this creator to unparcel instances and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<AccountPeriod> CREATOR = new Parcelable.Creator<AccountPeriod>() {
        @Override
        public AccountPeriod createFromParcel(Parcel source) {
            return new AccountPeriod(source);
        }

        @Override
        public AccountPeriod[] newArray(int size) {
            return new AccountPeriod[size];
        }
    };
}
