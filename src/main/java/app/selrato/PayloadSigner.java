/*
 * Signs a payload with SigningUtils, using a key made of the app's package name followed by a
 * fixed suffix.
 */
package app.selrato;

import android.content.Context;

public class PayloadSigner {
    public static String sign(Context context, String payload) {

        return SigningUtils.sign(payload, getSigningKey(context));
    }

    static String getSigningKey(Context context) {

        String encKey = "YOUR_SIGNING_KEY";
        String pack = context.getPackageName();
        return pack + encKey;
    }


}
