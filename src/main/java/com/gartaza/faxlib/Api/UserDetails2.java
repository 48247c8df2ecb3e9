/*
 * Gson model of a user's full name, email and page size, defaulting to empty strings and a4.
 * Objects compare equal by value across all three fields.
 */
package com.gartaza.faxlib.Api;

import java.util.Objects;
import com.google.gson.annotations.SerializedName;

public class UserDetails2 {

    @SerializedName("FullName")
    public String fullName;

    @SerializedName("Email")
    public String email;

    @SerializedName("PageSize")
    public String pageSize;


    public UserDetails2(){
        fullName = "";
        email    = "";
        pageSize = "a4";
    }

    /**
     * Requires exactly the same runtime class, so a subclass instance never equals a UserDetails2.
     * Objects.equals treats two null fields as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UserDetails2 other = (UserDetails2) obj;
        return Objects.equals(fullName, other.fullName)
                && Objects.equals(email, other.email)
                && Objects.equals(pageSize, other.pageSize);
    }
}
