package com.gartaza.faxlib.Api;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GalteBexRequest {
    @za.c_2(value = "UserUID")
    public String userUid;

    @za.c_2(value = "DeviceToken")
    public String deviceToken      = "";

    /**
     * Credits defaults to zero instead of null.
     */
    @za.c_2(value = "Credits")
    public BigDecimal credits = BigDecimal.ZERO;

    @za.c_2(value = "PricesVersion")
    public String pricesVersion    = "";

    /**
     * Platform is protected and stays "A" unless a subclass or code in the same package changes
     * it.
     */
    @za.c_2(value = "Platform")
    protected String platform = "A";

    @za.c_2(value = "From")
    public String from        = "";

    @za.c_2(value = "Subject")
    public String subject          = "";

    @za.c_2(value = "Body")
    public String body             = "";

    @za.c_2(value = "CoverPageID")
    public String coverPageId      = "";

    @za.c_2(value = "AttachmentPages")
    public int attachmentPages = 0;
    /**
     * This is a Long, not a long, so it can be left null.
     */
    @za.c_2(value = "ScheduleOn")
    public Long  scheduleOn     = null;
    @za.c_2(value = "Recipients")
    public List<Recipient> recipients = new ArrayList<>();
    @za.c_2(value = "RefJobUID")
    public String          refJobUid = "";
    @za.c_2(value = "JobUID")
    public String          jobUid = "";
}
