package faxlogin;

import com.gartaza.fax852.R;

/** Layouts of the login prompt and the login check screen. */
public final class DialogLayouts {
    public static final int loginPrompt = R.layout.drive_login_prompt;
    public static final int activityCheckLogin = R.layout.drive_check_login;
}
