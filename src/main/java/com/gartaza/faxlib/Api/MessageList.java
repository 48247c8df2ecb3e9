package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

public class MessageList {
    public MessageList() {
    }
    @za.c_2("PreviousID")
    public long previousId;
    @za.c_2("LastID")
    public long lastId = 0;
    @za.c_2("Messages")
    public List<Notification> messages = new ArrayList<>();
}
