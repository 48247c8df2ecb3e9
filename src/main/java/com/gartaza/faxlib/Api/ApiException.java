/*
 * Exception that carries the server's list of error entries. The request classes build it when the
 * response envelope reports failure, and its message is that list written out as JSON by Gson.
 */
package com.gartaza.faxlib.Api;

import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class ApiException extends Exception {

    @SerializedName("errorInfos")
    List<ErrorResponse> errorInfos;
    
    public ApiException(List<ErrorResponse> errorInfos) {
        this.errorInfos = errorInfos;
    }
    
    public List<ErrorResponse> getErrorInfos() {
        return errorInfos;
    }

    /**
     * A new Gson instance serialises the list on every call, and Gson writes a null list as the
     * text null, so the message itself is never null.
     */
    @Override
    public String getMessage() {
        Gson c = new Gson();
        return c.toJson(errorInfos);
    }

    
}
