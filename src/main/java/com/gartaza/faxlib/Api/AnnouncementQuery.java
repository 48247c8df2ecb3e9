/*
 * Carries the user identifier that GetAnnouncementRequest posts as its user_uid form field.
 */
package com.gartaza.faxlib.Api;

public class AnnouncementQuery {

    public String userUid = "";
}
