/*
 * Holds the user id and version sent as form fields by PriceQueryTask.
 */
package com.gartaza.faxlib.Api;

public class PriceQueryParams {
    public PriceQueryParams(String userUid, String currentVersion) {
        this.currentVersion = currentVersion;
        this.userUid = userUid;
    }
    public String currentVersion;
    public String userUid;
}
