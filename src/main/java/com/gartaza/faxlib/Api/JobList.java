package com.gartaza.faxlib.Api;

import java.util.ArrayList;

public class JobList {
    @za.c_2("CreatedOn")
    public long createdOn;

    /**
     * jobs starts as an empty list rather than null.
     */
    @za.c_2("Jobs")
    public ArrayList<JobCompletion> jobs = new ArrayList<>();
}
