/*
 * Input for QueryMessagesTask: the user id and a last id that is sent as last_id and defaults to
 * 0.
 */
package com.gartaza.faxlib.Api;

public class MessageQueryParams {
    public String userId = "";
    public long lastId = 0L;
}
