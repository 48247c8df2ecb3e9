/*
 * Common response envelope holding a success flag, error entries and an untyped Data element that
 * each request class parses into its own result type.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("Success")
    public  Boolean success = false;
    
    @SerializedName("Errors")
    public List<ErrorResponse> errors = new ArrayList<>();
    
    @SerializedName("Data")
    public com.google.gson.JsonElement data =null;
}
