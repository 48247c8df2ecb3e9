/*
 * Gson-mapped record of an external sign-in that can also travel through an Android Parcel.
 * writeToParcel and the Parcel constructor used by CREATOR must keep the same seven-field order.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExternalLogin implements Parcelable {
    @SerializedName("UserUID") public String userUid;
    @SerializedName("AccountType") public String accountType;
    @SerializedName("LoginID") public String loginId;
    @SerializedName("Email") public String email;
    @SerializedName("IDToken") public String idToken;
    @SerializedName("DisplayName") public String displayName;
    @SerializedName("PhotoUrl") public String photoUrl;

    public ExternalLogin() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExternalLogin> CREATOR = new Creator<ExternalLogin>() {
        @Override
        public ExternalLogin createFromParcel(Parcel in) {
            return new ExternalLogin(in);
        }

        @Override
        public ExternalLogin[] newArray(int size) {
            return new ExternalLogin[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the Parcel constructor below reads the strings back
        // in this same sequence, and writeString also accepts null fields.
        dest.writeString(userUid);
        dest.writeString(accountType);
        dest.writeString(loginId);
        dest.writeString(email);
        dest.writeString(idToken);
        dest.writeString(displayName);
        dest.writeString(photoUrl);
    }

    /**
     * Mirrors writeToParcel; reading in any other order would put the values into the wrong
     * fields.
     */
    protected ExternalLogin(Parcel in) {
        userUid = in.readString();
        accountType = in.readString();
        loginId = in.readString();
        email = in.readString();
        idToken = in.readString();
        displayName = in.readString();
        photoUrl = in.readString();
    }
}
