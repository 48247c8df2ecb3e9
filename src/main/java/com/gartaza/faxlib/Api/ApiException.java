package com.gartaza.faxlib.Api;

import java.util.List;

public class ApiException extends Exception {

    @za.c_2("errorInfos")
    List<ErrorResponse> errorInfos;
    
    public ApiException(List<ErrorResponse> errorInfos) {
        this.errorInfos = errorInfos;
    }
    
    public List<ErrorResponse> getErrorInfos() {
        return errorInfos;
    }

    /**
     * The message is built from errorInfos on each call rather than stored.
     */
    @Override
    public String getMessage() {
        ya.e_2 c = new ya.e_2();
        return c.u(errorInfos);
    }

    
}
