package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults make a missing Success read as failure, with no errors.
 */
public class ApiResponse {
    @za.c_2("Success")
    public  Boolean success = false;
    
    @za.c_2("Errors")
    public List<ErrorResponse> errors = new ArrayList<>();
    
    @za.c_2("Data")
    public com.google.gson.JsonElement data =null;
}
