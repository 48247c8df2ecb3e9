/*
 * Pairs the decoded cover-page query result with the JSON text of the same data, as built by
 * CoverPageQueryTask.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class CoverPageQueryResponse {
    @SerializedName("JsonString") public String jsonString;
    @SerializedName("Result") public CoverPageQueryResult result;

    public CoverPageQueryResponse(CoverPageQueryResult result, String jsonString) {
        this.jsonString = jsonString;
        this.result = result;
    }
}
