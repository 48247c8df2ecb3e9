package com.gartaza.faxlib.Api;

import java.util.Objects;

public class UserDetails2 {

    @za.c_2("FullName")
    public String fullName;

    @za.c_2("Email")
    public String email;

    @za.c_2("PageSize")
    public String pageSize;


    /**
     * Defaults are empty name and email and page size "a4".
     */
    public UserDetails2(){
        fullName = "";
        email    = "";
        pageSize = "a4";
    }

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
