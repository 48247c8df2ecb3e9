package com.gartaza.faxlib.Api;

import za.c_2;

/**
 * Carries a parsed result together with a JSON string. Note the constructor takes the result
 * first.
 */
public class CoverPageQueryResponse {
    @c_2("JsonString") public String jsonString;
    @c_2("Result") public CoverPageQueryResult result;

    public CoverPageQueryResponse(CoverPageQueryResult result, String jsonString) {
        this.jsonString = jsonString;
        this.result = result;
    }
}
