package com.gartaza.faxlib.Api;

public class LoginUrlRequest {
    /**
     * This uses an empty view, which LoginUrlTask leaves out of the form.
     */
    public LoginUrlRequest(String userUid) {
        this(userUid, "");
    }

    public String getUserUid() {

        return userUid;
    }

    public String getView() {

        return view;
    }

    @za.c_2(value = "user_uid")
    String userUid;
    @za.c_2(value = "view")
    String view;

    public LoginUrlRequest(String userUid, String view) {
        this.userUid = userUid;
        this.view = view;
    }
}
