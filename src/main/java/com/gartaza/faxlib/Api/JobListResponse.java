package com.gartaza.faxlib.Api;

import java.util.HashMap;

public class JobListResponse {
    /**
     * The map starts empty rather than null and is keyed by String.
     */
    @za.c_2("Jobs")
    public HashMap<String, JobDetails> jobs = new HashMap<>();
}
