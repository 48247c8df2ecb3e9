package faxlogin;

import com.gartaza.fax852.R;

/** Views of the login prompt and the login check screen. */
public final class DialogIds {
    public static final int neverAskAgain = R.id.driveNeverAskAgain;
    public static final int closeButton = R.id.driveCloseButton;
}
