package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import za.c_2;

/**
 * Parcelable external login holding seven strings, including the ID token. The public empty
 * constructor leaves them all null.
 */
public class ExternalLogin implements Parcelable {
    @c_2("UserUID") public String userUid;
    @c_2("AccountType") public String accountType;
    @c_2("LoginID") public String loginId;
    @c_2("Email") public String email;
    @c_2("IDToken") public String idToken;
    @c_2("DisplayName") public String displayName;
    @c_2("PhotoUrl") public String photoUrl;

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
        dest.writeString(userUid);
        dest.writeString(accountType);
        dest.writeString(loginId);
        dest.writeString(email);
        dest.writeString(idToken);
        dest.writeString(displayName);
        dest.writeString(photoUrl);
    }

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
