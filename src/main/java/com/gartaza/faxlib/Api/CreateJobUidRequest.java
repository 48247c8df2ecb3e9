package com.gartaza.faxlib.Api;

/**
 * CreateJobUidTask posts userId as user_uid and refJobUid as ref_job_uid.
 */
public class CreateJobUidRequest {
    @za.c_2(value = "UserID")
    public String userId = "";
    @za.c_2(value = "RefJobUID")
    public String refJobUid = "";
}
