/*
 * Holds a user's session ID, token, storage UID and details. The constructor makes every field
 * non-null except the storage UID, which starts null.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class Session {
    public Session() {
        userId = "";
        token = "";
        userDetails = new UserDetails2();
        storageUserUid = null;
    }

    @SerializedName("user_id")
    public String userId;
    @SerializedName("token")
    public String token;
    @SerializedName("storage_user_uid")
    public String storageUserUid;

    /**
     * This field has no SerializedName annotation, so Gson maps it by its Java name.
     */
    public UserDetails2 userDetails;
}
