/*
 * Input for GetJobQueryRequest: the user id and the job ids to look up.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

public class JobQuery {
    public String userUid = "";
    public List<String> jobUids = new ArrayList<>();
}
