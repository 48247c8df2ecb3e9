/*
 * Gson target for a cover-page query; a field missing from the JSON keeps its default of empty
 * version, no change and an empty list.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CoverPageQueryResult {
    @SerializedName("Version") public String version = "";
    @SerializedName("NoChange") public boolean noChange = true;
    @SerializedName("CoverPages") public List<CoverPage> coverPages = new ArrayList<>();
}
