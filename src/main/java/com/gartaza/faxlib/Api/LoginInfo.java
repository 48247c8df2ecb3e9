/*
 * Gson-mapped login details (account type, login id, email, display name) that can also be passed
 * through an Android Parcel via CREATOR.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// Login information
public class LoginInfo implements Parcelable {
    @SerializedName("AccountType")  public String accountType;
    @SerializedName("LoginID") public String loginId;
    @SerializedName("Email") public String email;
    @SerializedName("DisplayName") public String displayName;

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: type, login id, email, display name.
        dest.writeString(accountType);
        dest.writeString(loginId);
        dest.writeString(email);
        dest.writeString(displayName);

    }

    /**
     * Reads the four strings in write order. This is the only declared constructor and it is
     * protected, so code outside the package and its subclasses gets instances through CREATOR or
     * Gson.
     */
    protected LoginInfo(Parcel in) {
        accountType = in.readString();
        loginId = in.readString();
        email = in.readString();
        displayName = in.readString();
    }
}
