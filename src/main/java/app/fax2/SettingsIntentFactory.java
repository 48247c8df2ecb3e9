/*
 * Chooses the settings intent by API level: below 23, the general settings screen; otherwise, a
 * Page built from this app's package name.
 */
package app.fax2;

import android.content.Context;
import android.os.Build;

import intents.IntentProvider;

public class SettingsIntentFactory {
	
	public static IntentProvider create(Context context) {
		IntentProvider intent;
		if (Build.VERSION.SDK_INT < 23)
		    intent = new SettingsIntent();
		else
			intent = new Page(context.getPackageName());
		return intent;
	}
}
