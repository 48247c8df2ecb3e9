package com.gartaza.faxlib.Api;

public class Session {
    /**
     * Only storageUserUid starts null. userDetails has no annotation, unlike the other fields.
     */
    public Session() {
        userId = "";
        token = "";
        userDetails = new UserDetails2();
        storageUserUid = null;
    }

    @za.c_2("user_id")
    public String userId;
    @za.c_2("token")
    public String token;
    @za.c_2("storage_user_uid")
    public String storageUserUid;

    public UserDetails2 userDetails;
}
