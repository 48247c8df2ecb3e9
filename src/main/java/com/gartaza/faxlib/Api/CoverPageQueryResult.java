package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

import za.c_2;

/**
 * Defaults: version is empty, noChange is true, and coverPages is an empty list.
 */
public class CoverPageQueryResult {
    @c_2("Version") public String version = "";
    @c_2("NoChange") public boolean noChange = true;
    @c_2("CoverPages") public List<CoverPage> coverPages = new ArrayList<>();
}
