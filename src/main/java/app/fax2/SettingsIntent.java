/*
 * Supplies an intent for the system Settings screen, flagged as a new task so that a non-activity
 * context can start it.
 */
package app.fax2;

import android.content.Intent;
import android.provider.Settings;

import intents.IntentProvider;

public class SettingsIntent implements IntentProvider {

	@Override
	public Intent getIntent() {
	    Intent intent = new Intent(Settings.ACTION_SETTINGS);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    return intent;
	}

}
