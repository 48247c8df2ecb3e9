// Stands in for Play Billing's internal logger under its short name q0_2 (Play Billing is not
// served): l(tag, message) logs a warning.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public class q0_2 {
    public static void l(String tag, String message) {
        Log.w(tag, message);
    }
}
