// Stand-in for KProgressHUD's drawable ids (com.kaopiz:kprogresshud, not served): the spinner
// image that l_2 turns.
package com.kaopiz.kprogresshud;

final class i_2 {
    static final int a = com.gartaza.fax852.R.drawable.api_hud_spinner;
}
