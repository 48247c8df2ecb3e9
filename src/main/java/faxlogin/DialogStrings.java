package faxlogin;

import com.gartaza.fax852.R;

/** Texts of the login prompt. */
public final class DialogStrings {
    public static final int login = R.string.drive_login;
    public static final int skipLogin = R.string.drive_skip_login;
}
