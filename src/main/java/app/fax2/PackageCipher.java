/*
 * Encrypts text with StringCipher under a key built from the app's package name plus a fixed
 * suffix.
 */
package app.fax2;

import android.content.Context;

import app.fax.StringCipher;

public class PackageCipher {

  static String getSecret(Context context) {
    return context.getPackageName() + "YOUR_SECRET_KEY_SUFFIX";
  }

  public static String encryptForPackage(Context context, String data) {
    return StringCipher.encrypt(data, getSecret(context));
  }
}
