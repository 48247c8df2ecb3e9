/*
 * Gson-mapped request describing one fax job for a user, with its text fields, recipients, credits
 * and job identifiers. String fields start empty, so an unset one serializes as "" instead of
 * being omitted as a null would be.
 */
package com.gartaza.faxlib.Api;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class GalteBexRequest {
    @SerializedName(value = "UserUID")
    public String userUid;

    @SerializedName(value = "DeviceToken")
    public String deviceToken      = "";

    @SerializedName(value = "Credits")
    public BigDecimal credits = BigDecimal.ZERO;

    @SerializedName(value = "PricesVersion")
    public String pricesVersion    = "";

    /**
     * Only this package and subclasses can set it; it defaults to "A".
     */
    @SerializedName(value = "Platform")
    protected String platform = "A";

    @SerializedName(value = "From")
    public String from        = "";

    @SerializedName(value = "Subject")
    public String subject          = "";

    @SerializedName(value = "Body")
    public String body             = "";

    @SerializedName(value = "CoverPageID")
    public String coverPageId      = "";

    @SerializedName(value = "AttachmentPages")
    public int attachmentPages = 0;
    /**
     * Boxed so it can stay null by default, in which case Gson leaves the key out of the JSON.
     */
    @SerializedName(value = "ScheduleOn")
    public Long  scheduleOn     = null;
    @SerializedName(value = "Recipients")
    public List<Recipient> recipients = new ArrayList<>();
    @SerializedName(value = "RefJobUID")
    public String          refJobUid = "";
    @SerializedName(value = "JobUID")
    public String          jobUid = "";
}
