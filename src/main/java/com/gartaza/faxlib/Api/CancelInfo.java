/*
 * Gson target holding the single CancelOn value as a long.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class CancelInfo {
    @SerializedName("CancelOn")
    public long cancelOn;
}
