/*
 * Gson model holding notifications with previous and last ID values; the list defaults to empty
 * and the last ID to zero.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class MessageList {
    public MessageList() {
    }
    @SerializedName("PreviousID")
    public long previousId;
    @SerializedName("LastID")
    public long lastId = 0;
    @SerializedName("Messages")
    public List<Notification> messages = new ArrayList<>();
}
