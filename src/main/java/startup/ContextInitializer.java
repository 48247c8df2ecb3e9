package startup;

import android.content.Context;

import androidx.multidex.MultiDex;

/**
 * Run from Application.attachBaseContext: loads the app's secondary dex files (androidx MultiDex;
 * on API 21 and later the runtime has already loaded them and this returns at once).
 */
public final class ContextInitializer {

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
