package com.gartaza.faxlib.Api;

import za.c_2;

/**
 * Both ids start as empty strings rather than null.
 */
public class JobKey {
    @c_2("JobID") public String jobId = "";
    @c_2("UserID") public String userId = "";
}
