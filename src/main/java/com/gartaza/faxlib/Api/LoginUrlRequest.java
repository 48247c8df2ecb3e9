/*
 * Holds the user id and optional view that LoginUrlTask posts; the one-argument constructor sets
 * the view to an empty string.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class LoginUrlRequest {
    public LoginUrlRequest(String userUid) {
        this(userUid, "");
    }

    public String getUserUid() {

        return userUid;
    }

    public String getView() {

        return view;
    }

    @SerializedName(value = "user_uid")
    String userUid;
    @SerializedName(value = "view")
    String view;

    public LoginUrlRequest(String userUid, String view) {
        this.userUid = userUid;
        this.view = view;
    }
}
