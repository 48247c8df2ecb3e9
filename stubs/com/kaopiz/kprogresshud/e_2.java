// Stand-in for KProgressHUD's indeterminate-view interface (com.kaopiz:kprogresshud, not served):
// what the spinner view l_2 implements.
package com.kaopiz.kprogresshud;

interface e_2 {
    /** setAnimationSpeed */
    void a(float speed);
}
